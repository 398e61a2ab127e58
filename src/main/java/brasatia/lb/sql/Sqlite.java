/*
 * Opens a private SQLite file through SQLiteOpenHelper, which calls onCreate when the file is new
 * and onUpgrade when DATABASE_VERSION rises. select, delete and insert take the table name as a
 * parameter. convertApps reads the apps columns by name from whatever cursor it is given, so a
 * cursor from select(TABLE_APPS) fits it.
 */
package brasatia.lb.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasatia.lb.obj.ObjApp;

import java.util.ArrayList;

/**
 * The app's own database; owns the table "apps", created on first use.
 */
public final class Sqlite extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "lbapps.db";
	/**
	 * Raising this makes existing installs run onUpgrade, which drops the table along with its
	 * rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_APPS = "apps";

	public Sqlite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// id has no key or unique constraint, so inserting the same app twice keeps both rows.
		db.execSQL("CREATE TABLE " + TABLE_APPS + " (id INTEGER, name TEXT, description TEXT, content TEXT, "
				+ "package TEXT, image TEXT, price INTEGER, url TEXT, type INTEGER, status INTEGER)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped and rebuilt only when the version goes up.
		if (oldVersion < newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
			onCreate(db);
		}
	}

	/** All rows of the table; the caller closes the cursor. */
	public final Cursor select(String table) {
		return getReadableDatabase().query(table, null, null, null, null, null, null);
	}

	/** Deletes all rows. */
	public final void delete(String table) {
		getWritableDatabase().delete(table, null, null);
	}

	public final void insert(String table, ContentValues values) {
		getWritableDatabase().insert(table, null, values);
	}

	/** Appends one ObjApp per row of an "apps" cursor. */
	public final void convertApps(ArrayList<ObjApp> listApps, Cursor cursor) {
		if (listApps != null && cursor != null) {
			// Reads forward from the cursor's current position; a cursor that has already been
			// read to the end adds nothing.
			while (cursor.moveToNext()) {
				ObjApp app = new ObjApp();
				app.setId(cursor.getInt(cursor.getColumnIndex("id")));
				app.setName(cursor.getString(cursor.getColumnIndex("name")));
				app.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				app.setContent(cursor.getString(cursor.getColumnIndex("content")));
				app.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
				app.setImage(cursor.getString(cursor.getColumnIndex("image")));
				app.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
				app.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				app.setType(cursor.getInt(cursor.getColumnIndex("type")));
				app.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				listApps.add(app);
			}
		}
	}
}
