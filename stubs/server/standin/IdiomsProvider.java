package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
public final class IdiomsProvider extends ContentProvider {

	public static final String AUTHORITY = "vn.perso.application10.idioms";
	/** Enough rows for three pages of 100. */
	public static final int ROWS = 250;

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		List<String[]> lines = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(new File("stubs/server/data/idioms.txt").toPath(), StandardCharsets.UTF_8))
				if (!line.startsWith("#") && line.contains("|"))
					lines.add(line.split("\\|"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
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

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
