/*
 * Exercises the services the app uses to download, unzip and move its lesson databases and audio.
 * download() calls LbDownloadService as the app does. The tests then take each started service
 * intent from the application shadow and run that service's onHandleIntent on the test thread, so
 * each link of the chain is checked in order. Other tests call onDestroy before onHandleIntent to
 * check that a stopped service leaves files as they were, and feed cut or nested archives to both
 * unzip services. setUp configures Common and creates the app folder that every test writes in.
 */
package brasatia.lb.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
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
		// The download service, the unzip class chosen by the test and OPEN are passed as class
		// names; the unzip class decides which service the download starts next, as next() checks.
		new LbDownloadService(act, fileName, url, new LbPhone(act).getFilesPath(), folder,
				LbDownloadFileService.class.getName(), unzip.getName(), OPEN).downloadFile();
	}

	/**
	 * Takes the next service the application was asked to start and fails unless its class is cls;
	 * each call uses up one entry.
	 */
	private Intent next(Class<?> cls) {
		Intent intent = shadowOf(act.getApplication()).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void theDatabaseZipIsSavedUnzippedAndReadByTimeOnce() {
		download(Common.DATABASE_NAME, Common.APP_URL + "/database/englishgrammar.zip", LbUnZipFileService.class);
		Intent get = next(LbDownloadFileService.class);
		// onHandleIntent runs on the test thread here, so the file is complete by the time the
		// next line checks it.
		Robolectric.buildService(LbDownloadFileService.class, get).create().get().onHandleIntent(get);
		// The archive is stored under the database name plus .zip, and the unzip service deletes
		// it once it is extracted.
		assertTrue(new File(folder, "englishgrammar.db.zip").exists());
		Intent unzip = next(LbUnZipFileService.class);
		Robolectric.buildService(LbUnZipFileService.class, unzip).create().get().onHandleIntent(unzip);
		assertFalse(new File(folder, "englishgrammar.db.zip").exists());

		Time time = new Time(act, folder + "/" + Common.DATABASE_NAME);
		ArrayList<ObjLession> lessons = new ArrayList<ObjLession>();
		time.selectLessions(lessons, 0);
		// The unzipped database holds four lessons, read through Time: selectLessions fills the
		// given list, and lesson 1's content starts with its heading.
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
		// This archive holds more than one database, and both land in the app folder.
		assertTrue(new File(folder, "englishcommunication.db").exists());
		assertTrue(new File(folder, "dongtubatquytac.db").exists());
	}

	@Test
	public void withoutNetworkNothingIsStarted() {
		// With no active network the download starts no service at all.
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
		// Calling onDestroy first acts as a stopped service: both unzip services then leave the
		// entry empty or absent (length() is 0 either way) and keep the archive.
		unzip.onDestroy();
		unzip.onHandleIntent(a);
		Intent b = new Intent().putExtra("fileName", "b.zip").putExtra("folderpath", folder);
		LbUnZipFileService1 unzip1 = Robolectric.buildService(LbUnZipFileService1.class, b).create().get();
		unzip1.onDestroy();
		unzip1.onHandleIntent(b);
		assertEquals(0, new File(folder, "a.txt").length());
		assertEquals(0, new File(folder, "b.txt").length());
		// the archives stay for a later unzip
		assertTrue(new File(folder, "a.zip").exists());
		assertTrue(new File(folder, "b.zip").exists());
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void aStoppedOrFailedDownloadKeepsTheFileItHad() throws Exception {
		NotificationManager notes = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		File old = new File(folder, "old.zip");
		Files.write(old.toPath(), "old".getBytes("UTF-8"));
		Intent get = new Intent().putExtra("fileName", "old").putExtra("folderpath", folder)
				.putExtra("url", Common.APP_URL + "/database/englishgrammar.zip").putExtra("title", "Downloading")
				.putExtra("class_name", OPEN).putExtra("unzip_class_name", LbUnZipFileService.class.getName());
		LbDownloadFileService s = Robolectric.buildService(LbDownloadFileService.class, get).create().get();
		// The notifying service saves fileName plus .zip, so this one targets old.zip; stopped
		// first, it must leave that file alone.
		s.onDestroy();
		s.onHandleIntent(get);
		// a file the server does not have
		get.putExtra("url", Common.APP_URL + "/database/none.zip");
		// A URL the server lacks: the failed download must keep old.zip as it was and leave no
		// notification with id 10.
		Robolectric.buildService(LbDownloadFileService.class, get).create().get().onHandleIntent(get);
		assertNull(shadowOf(notes).getNotification(10));
		get.putExtra("fileName", "old.zip").putExtra("url", Common.APP_URL + "/database/englishgrammar.zip");
		// fileName is now old.zip for the two silent services, and both are stopped before they
		// run.
		LbDownloadFileService1 s1 = Robolectric.buildService(LbDownloadFileService1.class, get).create().get();
		s1.onDestroy();
		s1.onHandleIntent(get);
		LbDownloadService1 s2 = Robolectric.buildService(LbDownloadService1.class, get).create().get();
		s2.onDestroy();
		s2.onHandleIntent(get);
		assertEquals("old", read(old));
		// None of the stopped or failed downloads started an unzip.
		assertNull(shadowOf(act.getApplication()).getNextStartedService());
	}

	/**
	 * Writes a zip from path and text pairs: entries[0] is a path, entries[1] its text, and so on;
	 * an array of odd length throws ArrayIndexOutOfBoundsException.
	 */
	private void zip(String name, String... entries) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(folder + "/" + name));
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes("UTF-8"));
		}
		zip.close();
	}

	@Test
	public void unzipMakesSubfoldersAndKeepsACutArchive() throws Exception {
		// words that hardly compress, so the second entry fills most of the archive
		StringBuilder words = new StringBuilder();
		Random random = new Random(1);
		// Base-36 text of random longs from seed 1, 2000 words of up to 14 characters each, which
		// deflates poorly.
		for (int i = 0; i < 2000; i++)
			words.append(Long.toString(random.nextLong(), 36)).append(' ');
		// Run 0 goes through LbUnZipFileService and run 1 through LbUnZipFileService1, each into
		// its own db folder, so the nested files of the first run cannot pass the second run's
		// checks.
		for (int run = 0; run < 2; run++) {
			String db = "db" + run;
			zip("sub.zip", db + "/a.txt", "one", db + "/b/c.txt", "two");
			zip("cut.zip", "d.txt", "three", "e.txt", words.toString());
			RandomAccessFile cut = new RandomAccessFile(folder + "/cut.zip", "rw");
			// Halving the length cuts off the central directory and much of e.txt, while d.txt,
			// written first, stays whole.
			cut.setLength(cut.length() / 2);
			cut.close();
			for (String name : new String[] { "sub.zip", "cut.zip" }) {
				Intent unzip = new Intent().putExtra("fileName", name).putExtra("folderpath", folder).putExtra("class_name", OPEN);
				if (run == 0)
					Robolectric.buildService(LbUnZipFileService.class, unzip).create().get().onHandleIntent(unzip);
				else
					Robolectric.buildService(LbUnZipFileService1.class, unzip).create().get().onHandleIntent(unzip);
			}
			assertEquals("one", read(new File(folder, db + "/a.txt")));
			assertEquals("two", read(new File(folder, db + "/b/c.txt")));
			assertFalse(new File(folder, "sub.zip").exists());
			assertEquals("three", read(new File(folder, "d.txt")));
			// The incomplete entry is not kept but d.txt is, and the cut archive stays for another
			// try.
			assertFalse(new File(folder, "e.txt").exists());
			assertTrue(new File(folder, "cut.zip").exists());
		}
	}

	@Test
	public void silentDownloadsAndTheMoveService() {
		Intent get = new Intent().putExtra("fileName", "englishgrammar.zip").putExtra("folderpath", folder)
				.putExtra("url", Common.APP_URL + "/database/englishgrammar.zip")
				.putExtra("unzip_class_name", LbUnZipFileService1.class.getName());
		// The silent download starts the unzip service named in unzip_class_name, which next()
		// then checks.
		Robolectric.buildService(LbDownloadFileService1.class, get).create().get().onHandleIntent(get);
		Intent unzip = next(LbUnZipFileService1.class);
		Robolectric.buildService(LbUnZipFileService1.class, unzip).create().get().onHandleIntent(unzip);
		assertTrue(new File(folder, "englishgrammar.db").exists());

		Intent audio = new Intent().putExtra("fileName", "meeting.mp3").putExtra("folderpath", folder)
				.putExtra("url", Common.APP_URL + "/audio/meeting.mp3");
		Robolectric.buildService(LbDownloadService1.class, audio).create().get().onHandleIntent(audio);
		// More than one byte shows that real content arrived, and an audio download starts no
		// further service.
		assertTrue(new File(folder, "meeting.mp3").length() > 1);
		assertNull(shadowOf(act.getApplication()).getNextStartedService());

		new File(folder, "audio").mkdirs();
		Intent cut = new Intent().putExtra("from_folder", folder).putExtra("to_folder", folder + "/audio")
				.putStringArrayListExtra("array_file_name", new ArrayList<String>(Arrays.asList("meeting.mp3")))
				.putExtra("title", "Moving").putExtra("class_name", OPEN);
		// LbCutFileService moves each listed name from from_folder to to_folder, so the source
		// file is gone afterwards.
		Robolectric.buildService(LbCutFileService.class, cut).create().get().onHandleIntent(cut);
		assertFalse(new File(folder, "meeting.mp3").exists());
		assertTrue(new File(folder, "audio/meeting.mp3").length() > 1);
	}
}
