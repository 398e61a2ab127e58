/*
 * Plays one audio source at a time for clients that bind to it, and can also post a notification
 * and report phone-call states. A client binds, gets the service through LocalBinder, calls
 * putMedia with a URL, then drives playback with start, pause and stop. The mplayer field holds
 * the only player, and putMedia loads nothing while it is set, so stop (or setMplayer) must run
 * before the next source. Because onCompletion starts the player again, a loaded source repeats
 * until it is paused or stopped. The static helpers post and cancel one notification that opens
 * ListenActivity with a song id, and setReadyListener forwards call-state changes to the client.
 */
package brasatia.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import brasatia.english.ListenActivity;
import brasatia.lb.R;

import java.io.IOException;

public class MediaPlayerService extends Service implements
		MediaPlayer.OnCompletionListener {
	private MediaPlayer mplayer;
	public final IBinder localBinder = new LocalBinder();
	/**
	 * Stays -1 until a client calls setIdSong; the service itself never reads it.
	 */
	private int idSong = -1;
	private boolean firstNotify = false;

	public final MediaPlayer getMplayer() {
		return mplayer;
	}

	/**
	 * Drops the reference without stopping or releasing the player, and putMedia will then accept
	 * a new source.
	 */
	public final void setMplayer() {
		this.mplayer = null;
	}

	public final int getIdSong() {
		return this.idSong;
	}

	public final void setIdSong(int idSong) {
		this.idSong = idSong;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return localBinder;
	}

	/**
	 * Left empty because the player is created lazily in putMedia.
	 */
	@Override
	public void onCreate() {

	}

	/**
	 * Returns false for a null URL, a source that cannot be loaded, or when a player already
	 * exists; stop() must clear it before another source can be loaded. prepare() is synchronous,
	 * so the caller's thread waits until the source is ready.
	 */
	public final boolean putMedia(String URL) {
		if (URL == null) {
			return false;

		}
		if (mplayer != null) {
			return false;

		}

		mplayer = new MediaPlayer();
		mplayer.setOnCompletionListener(this);

		try {
			mplayer.setDataSource(URL);
			mplayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An unprepared player is not kept, so the next putMedia can load again.
			mplayer.release();
			mplayer = null;
			return false;
		}

		return true;

	}

	/**
	 * The isPlaying check makes a call on an already playing or absent player do nothing; pause
	 * below mirrors it.
	 */
	public final void start() {
		if (mplayer != null && !mplayer.isPlaying()) {
			mplayer.start();
		}
	}

	public final void pause() {
		if (mplayer != null && mplayer.isPlaying()) {
			mplayer.pause();
		}
	}

	/**
	 * Clearing mplayer here is what lets the next putMedia create a new player.
	 */
	public final void stop() {
		if (mplayer != null) {
			mplayer.seekTo(0);
			mplayer.stop();
			mplayer.release();
			mplayer = null;
		}
	}

	/**
	 * The object onBind returns; a bound client calls getService on it to call this service's
	 * methods directly.
	 */
	public final class LocalBinder extends Binder {
		public final MediaPlayerService getService() {
			return MediaPlayerService.this;
		}
	}

	/**
	 * Restarts the same player, so the source plays again from the start each time it ends.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.start();

	}

	/**
	 * addNotification and removeNotification share this id, so a new notification replaces the
	 * shown one and cancel removes it.
	 */
	public static int FM_NOTIFICATION_ID = 1000;
	public static String ACTION_OPEN_FORM_NOTIFY = "ACTIONNOTIFY";
	public static String SONGID = "SONGID";
	private ReadyListener readyListener;

	// Create notification.

	public static void addNotification(Activity mActivity, String titleLesstion, int songID) {
		String contentTitle = mActivity.getResources().getString(
				R.string.app_name);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mActivity).setSmallIcon(R.drawable.ico_app).setContentTitle(contentTitle)
				.setContentText(titleLesstion);

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(mActivity, ListenActivity.class);

		// The action and the SONGID extra travel with the intent, so the activity that opens can
		// read which song was playing.
		resultIntent.setAction(ACTION_OPEN_FORM_NOTIFY);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		resultIntent.putExtra(SONGID, songID);
		// With request code 0 and FLAG_UPDATE_CURRENT, a later call updates the extras of the
		// existing PendingIntent, e.g. songID 3 replaces songID 2.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				mActivity, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// FM_NOTIFICATION_ID allows you to update the notification later on.
		mNotificationManager.notify(FM_NOTIFICATION_ID, builder.getNotification());
	}

	public static void removeNotification(Activity ac) {
		NotificationManager mNotificationManager = (NotificationManager) ac
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(FM_NOTIFICATION_ID);
	}

	/**
	 * Each call stores the listener and registers a new EndCallListener with TelephonyManager for
	 * call-state changes.
	 */
	public final void setReadyListener(ReadyListener readyListener) {
		this.readyListener = readyListener;
		// Phone
		EndCallListener callListener = new EndCallListener();
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mgr.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		Log.i("Listener", "in side");
	}

	/**
	 * @return the readyListener
	 */
	public final ReadyListener getReadyListener() {
		return readyListener;
	}

	public interface ReadyListener {

		public void onRinging();

		public void onHook();

		public void onIdle();

	}

	/**
	 * Maps ringing to onRinging, off-hook to onHook and idle to onIdle, and does nothing while no
	 * ReadyListener is set.
	 */
	private final class EndCallListener extends PhoneStateListener {
		@Override
		public final void onCallStateChanged(int state, String incomingNumber) {
			if (TelephonyManager.CALL_STATE_RINGING == state
					&& readyListener != null) {
				readyListener.onRinging();
			}
			if (TelephonyManager.CALL_STATE_OFFHOOK == state
					&& readyListener != null) {
				readyListener.onHook();
			}
			if (TelephonyManager.CALL_STATE_IDLE == state
					&& readyListener != null) {
				readyListener.onIdle();
			}

		}
	}

}
