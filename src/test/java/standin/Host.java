package standin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The tests' host: the stand-in server up, external storage mounted with free space. */
public final class Host {

	public static int up() throws Exception {
		int port = StandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 4096-byte blocks: 51200 free blocks are 200 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 51200, 51200);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 51200, 51200);
		return port;
	}

	/** A speech recognizer the package manager finds, as on a device that has one. */
	public static void recognizer() {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.voice";
		recognizer.activityInfo.name = "Recognizer";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
	}

	/**
	 * Closes the windows a test left open: the screens load on worker threads, and a late reply
	 * would otherwise lay out a stale screen while the next test sets up.
	 */
	public static void down() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames())
			windows.removeView(windows.getRootView(name), true);
	}

	/** Waits, at most ten seconds, until a list screen's page load has begun (its loadingMore is set). */
	public static void loadStarted(Object screen) throws Exception {
		Field loading = screen.getClass().getDeclaredField("loadingMore");
		loading.setAccessible(true);
		for (int i = 0; i < 2000 && !loading.getBoolean(screen); i++)
			Thread.sleep(5);
	}

	/** Waits for the worker threads that run the class's inner classes to end. */
	public static void join(Class<?> owner) throws InterruptedException {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (Arrays.toString(t.getValue()).contains(owner.getName() + "$"))
				t.getKey().join(10000);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (Looper.myLooper() == Looper.getMainLooper())
				ShadowLooper.idleMainLooper();
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}
}
