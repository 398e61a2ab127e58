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

/**
 * Stand-in for the dictionary app's pronunciation provider content://vn.perso.dictionary.idioms/idioms/1
 * (brasatia.dictionary.Pronun): a query runs its selection (e.g. "word = 'hello'") against a small
 * in-memory table idioms(word, pronunciation) read from stubs/server/data/pronunciation.txt
 * ("word|pronunciation" lines). Tests register it with Robolectric.setupContentProvider.
 */
public final class PronunProvider extends ContentProvider {

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE idioms (word TEXT, pronunciation TEXT)");
		try {
			for (String line : Files.readAllLines(new File("stubs/server/data/pronunciation.txt").toPath(), StandardCharsets.UTF_8)) {
				String[] part = line.split("\\|");
				if (part.length == 2 && !line.startsWith("#")) {
					ContentValues values = new ContentValues();
					values.put("word", part[0]);
					values.put("pronunciation", part[1]);
					mDb.insert("idioms", null, values);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDb.query("idioms", projection, selection, selectionArgs, null, null, sortOrder);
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
