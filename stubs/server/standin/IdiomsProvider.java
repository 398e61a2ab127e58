package standin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the dictionary app's (vn.perso.application10) idioms provider
 * content://vn.perso.application10.idioms/category: a query runs the SQL given as its selection
 * against an idioms table (sentence, vietnamese, category) in memory; the sort order (the
 * language number) is not used. The table holds ROWS rows made from the lines of
 * stubs/server/data/idioms.txt ("sentence|vietnamese|category"), taken in turn; from the second
 * round on the sentence ends with the round's number, e.g. "Break the ice (2)". Tests register it
 * with Robolectric.setupContentProvider(IdiomsProvider.class, AUTHORITY).
 */
public final class IdiomsProvider extends TableProvider {

	public static final String AUTHORITY = "vn.perso.application10.idioms";
	/** Enough rows for three pages of 100. */
	public static final int ROWS = 250;

	@Override
	public boolean onCreate() {
		List<String[]> lines = rows("idioms.txt");
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE idioms (id INTEGER PRIMARY KEY, sentence TEXT, vietnamese TEXT, category TEXT)");
		for (int i = 0; i < ROWS; i++) {
			String[] f = lines.get(i % lines.size());
			int round = i / lines.size() + 1;
			ContentValues values = new ContentValues();
			values.put("sentence", round == 1 ? f[0] : f[0] + " (" + round + ")");
			values.put("vietnamese", f[1]);
			values.put("category", f[2]);
			mDb.insert("idioms", null, values);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDb.rawQuery(selection, selectionArgs);
	}
}
