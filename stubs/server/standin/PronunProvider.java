package standin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the dictionary app's pronunciation provider content://vn.perso.dictionary.idioms/idioms/1
 * (brasatia.dictionary.Pronun): a query runs its selection (e.g. "word = 'hello'") against a small
 * in-memory table idioms(word, pronunciation) read from stubs/server/data/pronunciation.txt
 * ("word|pronunciation" lines). Tests register it with Robolectric.setupContentProvider.
 */
public final class PronunProvider extends TableProvider {

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE idioms (word TEXT, pronunciation TEXT)");
		for (String[] part : rows("pronunciation.txt")) {
			if (part.length == 2) {
				ContentValues values = new ContentValues();
				values.put("word", part[0]);
				values.put("pronunciation", part[1]);
				mDb.insert("idioms", null, values);
			}
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDb.query("idioms", projection, selection, selectionArgs, null, null, sortOrder);
	}
}
