/*
 * Builds a small SQLite database by hand, with content and image_download encrypted by LbEcrypt1
 * under Common.KEY. It then checks that Time lists the lessons, decrypts one lesson's fields and
 * reads the categories.
 */
package brasatia.timer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasatia.lb.secure.LbEcrypt1;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;

@RunWith(RobolectricTestRunner.class)
public class TimeTest {

	@Test
	public void readsListsOneLessonsDecryptedFieldsAndCategories() {
		Application app = RuntimeEnvironment.getApplication();
		Common.config(app);
		// The fields are encrypted with the key Common.config just set, which the assertions
		// expect Time to decrypt with.
		LbEcrypt1 cipher = new LbEcrypt1(Common.KEY);
		File file = new File(app.getFilesDir(), Common.DATABASE_NAME);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The table name must match Time.TABLE_LESSION after config.
		db.execSQL("CREATE TABLE englishgrammar (id INTEGER PRIMARY KEY, title TEXT, description TEXT, content TEXT, translate TEXT,"
				+ " image_download TEXT, audio_download TEXT, video_download TEXT, example TEXT, category TEXT, date TEXT, status INTEGER)");
		db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, parent_id INTEGER, name TEXT, description TEXT, status INTEGER)");
		for (int id = 1; id <= 3; id++) {
			ContentValues row = new ContentValues();
			row.put("id", id);
			row.put("title", "Lesson " + id);
			row.put("content", cipher.encrypt("<p>Tense " + id + "</p>"));
			row.put("image_download", cipher.encrypt("tense" + id + ".png"));
			row.put("category", id == 3 ? "Verbs" : "Tenses");
			row.put("date", "2026-12-0" + id);
			db.insert("englishgrammar", null, row);
		}
		db.execSQL("INSERT INTO category (id, parent_id, name) VALUES (1, 0, 'Tenses'), (2, 0, 'Verbs')");
		db.close();

		Time time = new Time(app, file.getAbsolutePath());
		ArrayList<ObjLession> lessons = new ArrayList<ObjLession>();
		time.selectLessions(lessons, 0);
		assertEquals(3, lessons.size());
		// Lesson 3, with the highest id and latest date, comes first, and its image name is
		// already decrypted.
		assertEquals("Lesson 3", lessons.get(0).getTitle());
		assertEquals("tense3.png", lessons.get(0).getImage_Download());
		// A single lesson read by id also comes back with its content decrypted.
		assertEquals("<p>Tense 2</p>", time.selectLession(2).getContent());
		ArrayList<String> categories = new ArrayList<String>();
		time.selectCategory(categories);
		// Both category rows come back, Tenses then Verbs.
		assertEquals("[Tenses, Verbs]", categories.toString());
		time.close();
	}
}
