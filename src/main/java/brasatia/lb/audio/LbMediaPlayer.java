package brasatia.lb.audio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays a path on one MediaPlayer. The blocking prepare() runs off the UI thread.
 */
public class LbMediaPlayer implements MediaPlayer.OnCompletionListener {
	
	private final static String tag = LbMediaPlayer.class.getCanonicalName();
	private MediaPlayer mediaPlayer = null;
	private Activity mActivity;
	private ReadyListener readyListener;
	private boolean isStop = true;
	public LbMediaPlayer(Activity activity) {
		mActivity = activity;
		mediaPlayer = new MediaPlayer();
	}
	public LbMediaPlayer(Activity activity, ReadyListener readyListener) {
		mActivity = activity;
		this.readyListener = readyListener;
		mediaPlayer = new MediaPlayer();
	}
	
	public final void play(final String mediaPath) {
		// Cleared before the worker starts, so a stop() during preparation is seen by the
		// UI-thread check below.
		isStop = false;
		new Thread(new Runnable() {
			public void run() {
				synchronized (LbMediaPlayer.this) {
					try{
						// A player that has played or stopped must be reset before a new source.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(mediaPath);
						mediaPlayer.prepare();
						mediaPlayer.setOnCompletionListener(LbMediaPlayer.this);
					}
					catch(IOException ex){
						Log.e(tag, ex.toString());
						// Nothing to start: the listener hears of it as of a clip that ended.
						isStop = true;
						if(readyListener!=null) mActivity.runOnUiThread(new Runnable() {
							public void run() {
								readyListener.onCompletion();
							}
						});
					}
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							// start is skipped if the source failed or stop() ran while it was being prepared.
							if(!isStop)mediaPlayer.start();
						}
					});
				}
			}
		}).start();
	}
	public final void stop(){
		mediaPlayer.stop();
		isStop = true;
	}
	public final boolean isPlaying(){
		return mediaPlayer.isPlaying();
	}
	public void onCompletion(MediaPlayer mp) {
		// The listener is called before the player is stopped.
		if(readyListener!=null) readyListener.onCompletion();
		mediaPlayer.stop();
	}
	
	public interface ReadyListener {
		public void onCompletion();
    }
	private final class onCompletionEvent{
		
	}
}
