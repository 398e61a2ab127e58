/*
 * Copies the content server's grammar database into the card folder and adds a lesson on the
 * server. It then runs LessionUpdateService once on its intent and reads the lesson, its content
 * and its new category back through Time.
 */
package brasatia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasatia.lb.file.LbFile;
import brasatia.lb.file.LbSdcard;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.timer.Time;
import standin.ContentSite;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LessionUpdateServiceTest {

	@Test
	public void aLessonAddedOnTheServerIsInTheDatabaseAfterwards() throws Exception {
		Host.up();
		Application app = RuntimeEnvironment.getApplication();
		Common.config(app);
		LbSdcard.createFolder(Common.APP_FOLDER);
		String folder = LbSdcard.getPath(Common.APP_FOLDER);
		LbFile.copy(ContentSite.database("englishgrammar").getPath(), folder + "/" + Common.DATABASE_NAME);
		// addLesson returns the new row's id, used below to read the lesson back.
		int id = ContentSite.addLesson("englishgrammar", "Future with will", "Future forms");

		// as LessionUtil.updateLessions starts it
		Intent intent = new Intent(app, LessionUpdateService.class).putExtra("fileName", Common.DATABASE_NAME)
				.putExtra("folderpath", folder);
		// onHandleIntent is called directly on the created service, so the update runs on the test
		// thread and is done when this returns.
		Robolectric.buildService(LessionUpdateService.class, intent).create().get().onHandleIntent(intent);

		Time time = new Time(app, folder + "/" + Common.DATABASE_NAME);
		ObjLession lesson = time.selectLession(id);
		assertEquals("Future with will", lesson.getTitle());
		assertEquals("<p>Future with will</p>", lesson.getContent());
		ArrayList<String> categories = new ArrayList<String>();
		time.selectCategory(categories);
		assertTrue(categories.contains("Future forms"));
		time.close();
		// The service's temporary copy beside the database must be gone afterwards.
		assertFalse(new File(folder, "temp123_" + Common.DATABASE_NAME).exists());
	}
}
