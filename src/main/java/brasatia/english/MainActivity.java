/*
 * Starts the app: it sets up the shared Common values, prepares the app folders on the SD card,
 * opens one of two main screens depending on Common.APP_GROUP, and finishes itself. A background
 * thread then reads a package name from a server text file, at most once per day-count period set
 * by the saved "date_ads" time. It stores that name in shared preferences and, if that package is
 * not installed, opens its store page.
 */
package brasatia.english;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import brasatia.file.Sdcard;
import brasatia.lb.app.LbApp;
import brasatia.lb.datetime.LbCalendar;
import brasatia.lb.datetime.LbDate;
import brasatia.lb.datetime.LbTime;
import brasatia.lb.file.LbServerFile;
import brasatia.lb.internet.Internet;
import brasatia.lb.sharepref.LbSharePref;
import brasatia.obj.Common;

import java.util.Calendar;
import java.util.Date;

/**
 * Mã Activity đầu tiên chạy chương trình
 * 
 */
public class MainActivity extends Activity {

	/** Khởi tạo thông số cấu hình biến */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Called before any Common field is read below, so the folder names and APP_GROUP come
		// from this configuration.
		Common.config(this);

		Sdcard sdCard = new Sdcard();
		// An existing PERSO_Spotlight folder is renamed to the app folder's path before the
		// createFolder calls run.
		sdCard.renameFile(Sdcard.getPath("PERSO_Spotlight"), Sdcard.getPath(Common.APP_FOLDER));
		sdCard.createFolder(Common.APP_FOLDER);
		sdCard.createFolder(Common.AUDIO_FOLDER);
		sdCard.createFolder(Common.VIDEO_FOLDER);

		// Chuyển đến trang Main phù hợp cho ứng dụng
		if (Common.APP_GROUP == Common.APP_GROUP_COOKING) {
			Intent myIntent = new Intent();
			myIntent.setClass(this, MainNauAnActivity.class);
			startActivity(myIntent);
		} else {
			Intent myIntent = new Intent();
			myIntent.setClass(this, MainEnglishActivity.class);
			startActivity(myIntent);
		}
		// Removes this launcher from the back stack so Back on the main screen does not return
		// here; the thread started below still runs after this.
		finish();

		// Thread sẽ load Add của các ứng dụng khác để hiển thị
		new Thread(new Runnable() {

			public void run() {
				LbSharePref sharef = new LbSharePref(getApplicationContext());
				if (Internet.isConnectedInternet(MainActivity.this)) {
					// The string "null" is the default for a missing date, so on the first run the
					// day check is skipped and the server is read straight away.
					String dateStr = sharef.getString("date_ads","null");
					String dateStr1 = LbDate.getCurrentDate();
					Date date1 = null;
					if (!dateStr.equalsIgnoreCase("null")) {
						String formatDate = "dd/MM/yyyy HH:mm:ss.S";
						LbTime timeObj = new LbTime();
						date1 = timeObj.convertDate(dateStr, formatDate);
						Date date2 = timeObj.convertDate(dateStr1, formatDate);
						Calendar cal1 = Calendar.getInstance();
						cal1.setTime(date1);
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(date2);
						LbCalendar calObj = new LbCalendar();
						long countDay = calObj.countDays(cal1, cal2);
						// A zero day count between the saved time and now ends the thread, so the
						// server is not read again in that period.
						if (countDay == 0) {
							return;
						}
					}
					final String ADS_URL = "http://ads.example/advertiser/ads.txt";
					LbServerFile serverObj = new LbServerFile();
					// trim strips surrounding whitespace and line breaks so the text can be used
					// as a package id.
					final String pack = serverObj.readTextFile(ADS_URL).trim();
					LbSharePref sharef2 = new LbSharePref(getApplicationContext());
					sharef2.set("package_name", pack);
					sharef.set("date_ads", dateStr1);
					LbApp app = new LbApp(MainActivity.this);
					final String packStr = new LbSharePref(getApplicationContext()).getString("package_name", "null");
					// A stored value containing "null" means no package name, so nothing is
					// opened.
					if (!packStr.contains("null") && !app.isInstalled(packStr)) {
						// startActivity is posted to the UI thread from this worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent_up = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packStr));
								startActivity(intent_up);
							}
						});
					}
				}
			}
		}).start();
	}
}
