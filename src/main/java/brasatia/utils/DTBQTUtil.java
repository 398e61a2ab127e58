/*
 * Fetches and plays spoken audio for the three forms of an irregular verb. Each download method
 * opens its own DTBQTTime and checks whether that form's blob is already stored. If it is, the
 * blob is loaded into the object. If not, an mp3 named after the verb form is downloaded, copied
 * through a temp file in the cache folder, stored in the database and set on the ObjDTBQT. The
 * network read blocks and Android refuses network I/O on the main thread, so these methods must
 * run off it; the offline toast is posted with runOnUiThread.
 */
package brasatia.utils;

import android.app.Activity;
import android.util.Log;

import brasatia.lb.customview.CustomToast;
import brasatia.lb.internet.Internet;
import brasatia.obj.ObjDTBQT;
import brasatia.sound.SMediaPlayer;
import brasatia.timer.DTBQTTime;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import vn.perso.application7.R;

public class DTBQTUtil {

	private static final String tag = DTBQTUtil.class.getCanonicalName();
	private Activity mActivity;
	/**
	 * Each file is addressed by appending a lower-cased verb form and ".mp3" to this base.
	 */
	private String mUrl = "https://ssl.gstatic.com/dictionary/static/sounds/de/0/";

	public DTBQTUtil(Activity activity) 
	{
		mActivity = activity;
	}
	
	/**
	 * Tai 1 file baseform
	 */
	public final void downloadBaseForm(ObjDTBQT objDTBQT) 
	{
		if(objDTBQT == null)
			return;
		// A fresh DTBQTTime per call; the finally block closes it on every path, including the
		// early return when offline.
		DTBQTTime lessionTime = new DTBQTTime(mActivity);
		try 
		{
			// When the blob is already stored, the else branch loads it from the database into the
			// object instead of downloading it.
			if (lessionTime.isDownloadedBaseForm(objDTBQT.getId()) == false) 
			{
				File file = null;
				// With no connection, a toast asks the user to connect and the method returns
				// without changing the object.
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
				
				// Only the text before the first slash is used, lower-cased: "Burnt/Burned"
				// becomes burnt.mp3. A null form throws here, and the catch logs it.
				String key = objDTBQT.getBaseform();
				String[] str_key =  key.split("/");
				key = str_key[0];
				key = key.toLowerCase();
				
				URL downloadUrl = new URL(mUrl + key + ".mp3");

				URLConnection connection = downloadUrl.openConnection();
				connection.connect();
					

				connection.setConnectTimeout(300000); // 5 phut

				InputStream input = new BufferedInputStream(downloadUrl.openStream());

				// size of the downloaded file
				int lenghtOfFile = connection.getContentLength();

				// temp file
				file = File.createTempFile("brasatia", "mp3",	mActivity.getCacheDir());
				// The file is also deleted after reading; deleteOnExit covers the paths where an
				// exception skips that delete.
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
				// A result of 0 or 1 byte is neither stored nor set, so the row stays without
				// audio and the next call downloads again.
				if (File_Blob.length > 1) {
					lessionTime.updateBaseForm_Audio(objDTBQT.getId(), File_Blob);
					objDTBQT.setBaseform_audio(File_Blob);
				}

				file.delete();
			} 
			else 
				lessionTime.selectBaseFormAudio(objDTBQT);

		} catch (Exception e) {
			// Any failure in the URL, network or file steps is only logged, and the object keeps
			// the audio it had.
			Log.e(tag, e.toString());
		} finally {
			lessionTime.close();
		}

	}
	
	/**
	 * Tai 1 file pastsimple
	 */
	public final void downloadPastSimple(ObjDTBQT objDTBQT) 
	{
		if(objDTBQT == null)
			return;
		DTBQTTime lessionTime = new DTBQTTime(mActivity);
		try 
		{
			// Same flow as downloadBaseForm, using the past simple form and the pastsimple_audio
			// column.
			if (lessionTime.isDownloadedPastSimple(objDTBQT.getId()) == false) 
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
				
				// A past form such as "Learnt/Learned" is fetched as learnt.mp3.
				String key = objDTBQT.getPastsimple();
				String[] str_key =  key.split("/");
				key = str_key[0];
				key = key.toLowerCase();
				
				URL downloadUrl = new URL(mUrl + key + ".mp3");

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
				if (File_Blob.length > 1) {
					lessionTime.updatePastSimple_Audio(objDTBQT.getId(), File_Blob);
					objDTBQT.setPastsimple_audio(File_Blob);
				}

				file.delete();
			} 
			else 
				lessionTime.selectPastSimpleAudio(objDTBQT);

		} catch (Exception e) {
			Log.e(tag, e.toString());
		} finally {
			lessionTime.close();
		}

	}
	
	/**
	 * Tai 1 file pastparticiple
	 */
	public final void downloadPastParticiple(ObjDTBQT objDTBQT) 
	{
		if(objDTBQT == null)
			return;
		DTBQTTime lessionTime = new DTBQTTime(mActivity);
		try 
		{
			// Same flow as downloadBaseForm, using the past participle form and the
			// pastparticiple_audio column.
			if (lessionTime.isDownloadedPastParticiple(objDTBQT.getId()) == false) 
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
				
				String key = objDTBQT.getPastparticiple();
				String[] str_key =  key.split("/");
				key = str_key[0];
				key = key.toLowerCase();
				
				URL downloadUrl = new URL(mUrl + key + ".mp3");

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
				if (File_Blob.length > 1) {
					lessionTime.updatePastParticiple_Audio(objDTBQT.getId(), File_Blob);
					objDTBQT.setPastparticiple_audio(File_Blob);
				}

				file.delete();
			} 
			else 
				lessionTime.selectPastParticipleAudio(objDTBQT);

		} catch (Exception e) {
			Log.e(tag, e.toString());
		} finally {
			lessionTime.close();
		}

	}

	/**
	 * Play mp3
	 */
	public final void play(byte[] audio_blob) 
	{
		// A null array plays nothing, and playback errors are only logged.
		if(audio_blob == null)
			return;
		try 
		{			
			SMediaPlayer player = new SMediaPlayer(mActivity);
			player.addResource(audio_blob);
			player.play();		
			
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

	}
	
	/**
	 * Play mp3
	 */
	public final void play(ObjDTBQT objDTBQT) 
	{
		if(objDTBQT == null)
			return;
		try 
		{			
			SMediaPlayer player = new SMediaPlayer(mActivity);
			// Adds the base form, past simple and past participle blobs in that order before a
			// single play call. They are whatever blobs the object holds, so the download methods
			// fill them first.
			player.addResource(objDTBQT.getBaseform_audio());
			player.addResource(objDTBQT.getPastsimple_audio());
			player.addResource(objDTBQT.getPastparticiple_audio());
			player.play();
			
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

	}
}
