/*
 * Runnable posted on the activity's handler that copies the player's position into the seek bar
 * and time label, posts itself again one second later while playing, and jumps back to repeatStart
 * once playback passes repeatEnd. Any exception ends the chain.
 */
package brasatia.english;

import java.util.Date;

final class ProgressUpdater implements Runnable {
	final ChinaActivity activity;

	ProgressUpdater(ChinaActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {

			if (activity.mediaPlayer != null) {
				// Position 60000 of 240000 ms gives 25.
				int percent = (int) (100.0F * ((float) activity.mediaPlayer.getCurrentPosition() / activity.mediaPlayer
						.getDuration()));
				activity.skbOnBigPanel.setProgress(percent);
				int currentTime = activity.mediaPlayer.getCurrentPosition();
				int totalTime = activity.mediaPlayer.getDuration();
				String currentT = ChinaActivity.mmss().format(new Date(currentTime));
				String totalT = ChinaActivity.mmss().format(new Date(totalTime));
				activity.tvwTimeTitle.setText(currentT + "/" + totalT);
				if (activity.mediaPlayer.isPlaying()) {

					ProgressUpdater mUpdater = new ProgressUpdater(activity);
					activity.handler.postDelayed(mUpdater, 1000);
				}
				// jump back to the repeat start once playback passes the repeat end
				if (activity.repeatEnd != 0 && activity.tbRepeatRefresh.isChecked()) {
					if (activity.repeatEnd < activity.mediaPlayer.getCurrentPosition()) {
						activity.mediaPlayer.seekTo(activity.repeatStart);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
