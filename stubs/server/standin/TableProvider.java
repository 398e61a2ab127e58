package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the stand-in providers that query a table in memory (mDb); inserts, updates and deletes
 * do nothing.
 */
abstract class TableProvider extends ContentProvider {

	SQLiteDatabase mDb;

	/** The "a|b|..." lines of stubs/server/data/name, split; "#" lines and lines without "|" left out. */
	static List<String[]> rows(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : StandIn.lines(name))
				if (line.contains("|"))
					rows.add(line.split("\\|"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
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
