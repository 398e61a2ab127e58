package brasatia.lb.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brasatia.english.UserGuideActivity;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.timer.Time;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDownloadTest {
	// the screen the notifications open (the app names its main screen)
	private static final String OPEN = UserGuideActivity.class.getName();
	private Activity act;
	private String folder;

	@Before
	public void setUp() throws Exception {
		Host.up();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		Common.config(act);
		LbSdcard.createFolder(Common.APP_FOLDER);
		folder = LbSdcard.getPath(Common.APP_FOLDER);
	}

	// as LessionUtil.downloadDatabase and downloadDatabase_App call it
	private void download(String fileName, String url, Class<?> unzip) {
		new LbDownloadService(act, fileName, url, new LbPhone(act).getFilesPath(), folder,
				LbDownloadFileService.class.getName(), unzip.getName(), OPEN).downloadFile();
	}

	private Intent next(Class<?> cls) {
		Intent intent = shadowOf(act.getApplication()).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void theDatabaseZipIsSavedUnzippedAndReadByTimeOnce() {
		download(Common.DATABASE_NAME, Common.APP_URL + "/database/englishgrammar.zip", LbUnZipFileService.class);
		Intent get = next(LbDownloadFileService.class);
		Robolectric.buildService(LbDownloadFileService.class, get).create().get().onHandleIntent(get);
		assertTrue(new File(folder, "englishgrammar.db.zip").exists());
		Intent unzip = next(LbUnZipFileService.class);
		Robolectric.buildService(LbUnZipFileService.class, unzip).create().get().onHandleIntent(unzip);
		assertFalse(new File(folder, "englishgrammar.db.zip").exists());

		Time time = new Time(act, folder + "/" + Common.DATABASE_NAME);
		ArrayList<ObjLession> lessons = new ArrayList<ObjLession>();
		time.selectLessions(lessons, 0);
		assertEquals(4, lessons.size());
		assertEquals("Can and must", lessons.get(0).getTitle());
		assertTrue(time.selectLession(1).getContent().startsWith("<h1>Present simple</h1>"));
		time.close();

		// the database is there: nothing is downloaded again
		download(Common.DATABASE_NAME, Common.APP_URL + "/database/englishgrammar.zip", LbUnZipFileService.class);
		assertNull(shadowOf(act.getApplication()).getNextStartedService());
	}

	@Test
	public void theFreeCatalogZipGoesToLbUnZipFileService1() {
		download("tienganhmienphi.zip", Common.URL + "/tienganhmienphi/tienganhmienphi.zip", LbUnZipFileService1.class);
		Intent get = next(LbDownloadFileService.class);
		Robolectric.buildService(LbDownloadFileService.class, get).create().get().onHandleIntent(get);
		Intent unzip = next(LbUnZipFileService1.class);
		Robolectric.buildService(LbUnZipFileService1.class, unzip).create().get().onHandleIntent(unzip);
		assertTrue(new File(folder, "englishcommunication.db").exists());
		assertTrue(new File(folder, "dongtubatquytac.db").exists());
	}

	@Test
	public void withoutNetworkNothingIsStarted() {
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		download(Common.DATABASE_NAME, Common.APP_URL + "/database/englishgrammar.zip", LbUnZipFileService.class);
		assertNull(shadowOf(act.getApplication()).getNextStartedService());
	}

	@Test
	public void aStoppedUnzipCopiesNoMore() throws Exception {
		for (String name : new String[] { "a", "b" }) {
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(folder + "/" + name + ".zip"));
			zip.putNextEntry(new ZipEntry(name + ".txt"));
			zip.write("some text".getBytes("UTF-8"));
			zip.close();
		}
		Intent a = new Intent().putExtra("fileName", "a.zip").putExtra("folderpath", folder).putExtra("class_name", OPEN);
		LbUnZipFileService unzip = Robolectric.buildService(LbUnZipFileService.class, a).create().get();
		unzip.onDestroy();
		unzip.onHandleIntent(a);
		Intent b = new Intent().putExtra("fileName", "b.zip").putExtra("folderpath", folder);
		LbUnZipFileService1 unzip1 = Robolectric.buildService(LbUnZipFileService1.class, b).create().get();
		unzip1.onDestroy();
		unzip1.onHandleIntent(b);
		assertEquals(0, new File(folder, "a.txt").length());
		assertEquals(0, new File(folder, "b.txt").length());
	}

	@Test
	public void silentDownloadsAndTheMoveService() {
		Intent get = new Intent().putExtra("fileName", "englishgrammar.zip").putExtra("folderpath", folder)
				.putExtra("url", Common.APP_URL + "/database/englishgrammar.zip")
				.putExtra("unzip_class_name", LbUnZipFileService1.class.getName());
		Robolectric.buildService(LbDownloadFileService1.class, get).create().get().onHandleIntent(get);
		Intent unzip = next(LbUnZipFileService1.class);
		Robolectric.buildService(LbUnZipFileService1.class, unzip).create().get().onHandleIntent(unzip);
		assertTrue(new File(folder, "englishgrammar.db").exists());

		Intent audio = new Intent().putExtra("fileName", "meeting.mp3").putExtra("folderpath", folder)
				.putExtra("url", Common.APP_URL + "/audio/meeting.mp3");
		Robolectric.buildService(LbDownloadService1.class, audio).create().get().onHandleIntent(audio);
		assertTrue(new File(folder, "meeting.mp3").length() > 1);
		assertNull(shadowOf(act.getApplication()).getNextStartedService());

		new File(folder, "audio").mkdirs();
		Intent cut = new Intent().putExtra("from_folder", folder).putExtra("to_folder", folder + "/audio")
				.putStringArrayListExtra("array_file_name", new ArrayList<String>(Arrays.asList("meeting.mp3")))
				.putExtra("title", "Moving").putExtra("class_name", OPEN);
		Robolectric.buildService(LbCutFileService.class, cut).create().get().onHandleIntent(cut);
		assertFalse(new File(folder, "meeting.mp3").exists());
		assertTrue(new File(folder, "audio/meeting.mp3").length() > 1);
	}
}
