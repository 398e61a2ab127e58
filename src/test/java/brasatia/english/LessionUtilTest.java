/*
 * Checks how LessionUtil chooses its database. With no local copy, getDatabaseOffline returns null
 * and the lessons come from the server. A copy in the phone's files folder is used next, and a
 * copy in the card's app folder wins while the card is mounted. The use_online preference sends
 * every read to the server whatever copies exist.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import brasatia.lb.file.LbFile;
import brasatia.lb.file.LbPhone;
import brasatia.lb.file.LbSdcard;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.utils.SharePref;
import standin.ContentSite;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LessionUtilTest {

	private static String titles(LessionUtil util) {
		ArrayList<ObjLession> lessons = new ArrayList<ObjLession>();
		// selectLessions fills the list starting from index 0, and only the titles are compared.
		util.selectLessions(lessons, 0);
		ArrayList<String> titles = new ArrayList<String>();
		for (ObjLession lesson : lessons)
			titles.add(lesson.getTitle());
		return titles.toString();
	}

	@Test
	public void theCardCopyComesFirstThenTheFilesDirCopyElseTheServer() throws Exception {
		Host.up();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Common.config(act);
		LessionUtil util = new LessionUtil(act, Common.DATABASE_NAME);
		// none: the server's lessons
		assertNull(util.getDatabaseOffline());
		// Only the end of the server's list is pinned down: the two simple tenses.
		assertTrue(titles(util).endsWith("Past simple, Present simple]"));

		String phone = new LbPhone(act).getFilesPath() + "/" + Common.DATABASE_NAME;
		LbFile.copy(ContentSite.database("englishgrammar").getPath(), phone);
		// Lesson 50 is written only into the phone copy, so a read from that file can be told
		// apart; as the highest id it is listed first.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(phone, null, 0);
		ContentValues row = new ContentValues();
		row.put("id", 50);
		row.put("title", "Only on the phone");
		db.insert("englishgrammar", null, row);
		db.close();
		assertEquals(phone, util.getDatabaseOffline());
		assertTrue(titles(util).startsWith("[Only on the phone, Can and must"));

		LbSdcard.createFolder(Common.APP_FOLDER);
		String card = LbSdcard.getPath(Common.APP_FOLDER) + "/" + Common.DATABASE_NAME;
		LbFile.copy(ContentSite.database("englishgrammar").getPath(), card);
		assertEquals(card, util.getDatabaseOffline());
		// The card copy lacks lesson 50, so the plain four-title list shows that the card file is
		// read.
		assertEquals("[Can and must, A, an and the, Past simple, Present simple]", titles(util));
		// a card that is not mounted is passed over
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(phone, util.getDatabaseOffline());
		// The card is mounted again so that the state does not leak into the rest of the test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// use_online: the server, whatever copies there are
		new SharePref(act).set("use_online", true);
		assertNull(util.getDatabaseOffline());
		assertFalse(titles(util).contains("Only on the phone"));
		// Lesson 1, Present simple, is read from the server with its description.
		assertEquals("Habits and facts", util.selectLession(1).getDescription());
	}
}
