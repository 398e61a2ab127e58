/*
 * Downloads and plays one lesson's mp3, following the same steps as DTBQTUtil but storing the
 * audio through Time. download checks isDownloadedAudio and either loads the stored blob with
 * selectAudioBlob or fetches the lesson's file. The file goes to a cache temp file, and only blobs
 * longer than one byte are stored and set on the ObjLession. The Time instance is closed in
 * finally on every path, and play does nothing until the lesson holds a blob.
 */
package brasatia.utils;

import android.app.Activity;
import android.util.Log;

import brasatia.lb.customview.CustomToast;
import brasatia.lb.internet.Internet;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.sound.SMediaPlayer;
import brasatia.timer.Time;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import vn.perso.application7.R;

public class DamThoaiUtil {

	private static final String tag = DamThoaiUtil.class.getCanonicalName();
	private Activity mActivity;

	public DamThoaiUtil(Activity activity) 
	{
		mActivity = activity;
	}

	/**
	 * Tai 1 file mp3
	 */
	public final void download(ObjLession objLession) 
	{
		if(objLession == null)
			return;
		// Closed in the finally block, including the early return when offline.
		Time lessionTime = new Time(mActivity);
		try 
		{
			if (lessionTime.isDownloadedAudio(objLession.getId()) == false) 
			{
				File file = null;
				if(Internet.isConnectedInternet(mActivity) == false)
				{
					mActivity.runOnUiThread(new Runnable()
					{
						public final void run()
						{
							CustomToast.showRandom(mActivity, R.string.connectinternet_tohear);
						}
					});
					return;
				}

				// The file name is the lesson's audio download field, placed after Common.APP_URL
				// and "/audio/".
				URL downloadUrl = new URL(Common.APP_URL + "/audio/" + objLession.getAudio_Download());

				URLConnection connection = downloadUrl.openConnection();
				connection.connect();
					

				connection.setConnectTimeout(300000); // 5 phut

				InputStream input = new BufferedInputStream(downloadUrl.openStream());

				// size of the downloaded file
				int lenghtOfFile = connection.getContentLength();

				// temp file
				file = File.createTempFile("brasatia", "mp3",	mActivity.getCacheDir());
				file.deleteOnExit();

				// Output stream to write file
				byte data[] = new byte[1024];
				OutputStream output = new FileOutputStream(file);

				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

				// luu du lieu mp3; sized by the bytes written to the file
				byte[] File_Blob = new byte[(int) file.length()];
				RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
				randomAccessFile.readFully(File_Blob);
				// Results of 0 or 1 byte are not kept, so isDownloadedAudio stays false and a
				// later call downloads again.
				if (File_Blob.length > 1) {
					lessionTime.updateAudioBlob(objLession.getId(), File_Blob);
					objLession.setAudio_Blob(File_Blob);
				}

				file.delete();
			} 
			else 
				lessionTime.selectAudioBlob(objLession);

		} catch (Exception e) {
			Log.e(tag, e.toString());
		} finally {
			lessionTime.close();
		}

	}

	/**
	 * Play mp3
	 */
	public final void play(ObjLession objLession) 
	{
		if(objLession == null)
			return;
		// A lesson without a loaded blob is skipped silently, so download or the stored-blob load
		// has to run first.
		if (objLession.getAudio_Blob() != null) {
			try 
			{			
				SMediaPlayer player = new SMediaPlayer(mActivity);
				player.addResource(objLession.getAudio_Blob());
				player.play();		
				
			} catch (Exception e) {
				Log.e(tag, e.toString());
			}
		}
	}	
}
