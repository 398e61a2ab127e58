/*
 * Shows a list of apps read from the local "apps" SQLite table, refreshes that table from the
 * server about once a week, and opens a store page for the app the user picks. onCreate starts a
 * background thread. It compares today's date with the one saved under "update_app" in shared
 * preferences. When they are more than seven days apart, or no date is saved, and the device is
 * online, it fetches apps of type "1", replaces the table through insertApps and saves today's
 * date. The thread then reads the table into listApps and posts the adapter to the UI thread.
 */
package brasatia.lb.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import brasatia.lb.R;
import brasatia.lb.adapter.ListAppAdapter;
import brasatia.lb.dialog.AppDetailDialog;
import brasatia.lb.internet.Internet;
import brasatia.lb.obj.ObjApp;
import brasatia.lb.obj.ObjValue;
import brasatia.lb.server.AppServer;
import brasatia.lb.sharepref.LbSharePref;
import brasatia.lb.sql.Sqlite;
import brasatia.lb.utils.Date;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class AppActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	static final String tag = AppActivity.class.getCanonicalName();
	private AppDetailDialog installDialog = null;
	ListView lsvApps;
	private Button btnBack;
	ArrayList<ObjApp> listApps;
	/**
	 * Row index saved by onItemClick and read again by the dialog's OK handler, so both refer to
	 * the same app.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps);
		lsvApps = (ListView) findViewById(R.id.lsvApp_Apps);
		btnBack = (Button) findViewById(R.id.btnBack_Apps);
		lsvApps.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		new Thread(new Runnable() {
			public void run() {
				ArrayList<ObjApp> serverApps;
				Calendar c = Calendar.getInstance();
		        int day = c.get(Calendar.DAY_OF_MONTH);
		        int month = c.get(Calendar.MONTH) + 1;
		        int year = c.get(Calendar.YEAR);
		        // Built as day/month/year with no zero padding, the same form that is saved under
		        // "update_app" and parsed back by Date.getDate.
		        String cDate = day+"/"+month+"/"+year;
		        String oDate = new LbSharePref(AppActivity.this).getString("update_app");
		        // Refresh the stored app list when it was never loaded or is older than 7 days
		        boolean expired = true;
		        if(oDate!=null){
		        	int[] cParts = Date.getDate(cDate);
		        	// Both calendars keep the current time of day, so their difference is close to
		        	// a whole number of days and the division truncates it.
		        	Calendar cCal = Calendar.getInstance();
		        	cCal.set(Calendar.DAY_OF_MONTH, cParts[0]);
		        	cCal.set(Calendar.MONTH, cParts[1] - 1);
		        	cCal.set(Calendar.YEAR, cParts[2]);
		        	int[] oParts = Date.getDate(oDate);
		        	Calendar oCal = Calendar.getInstance();
		        	oCal.set(Calendar.DAY_OF_MONTH, oParts[0]);
		        	oCal.set(Calendar.MONTH, oParts[1] - 1);
		        	oCal.set(Calendar.YEAR, oParts[2]);
		        	// 86400000 ms is one day, and abs makes a saved date in the future count too;
		        	// 8 days apart gives 8 > 7 and a refresh, while exactly 7 keeps the stored
		        	// list.
		        	expired = Math.abs((int) ((oCal.getTimeInMillis() - cCal.getTimeInMillis()) / 86400000L)) > 7;
		        }
		        if(expired)
		        {
		        	if(Internet.isConnectedInternet(AppActivity.this)){
		        		new AppServer();
		        		ArrayList<ObjValue> conditions = new ArrayList<ObjValue>();
		        		conditions.add(new ObjValue("type", "1"));
		        		serverApps = AppServer.select(conditions);
		        		// Only a non-empty result replaces the table and moves the saved date, so
		        		// a failed fetch keeps the old rows and tries again on the next visit.
		        		if(serverApps!=null&&serverApps.size()>0){
		        			insertApps(serverApps);
		        			new LbSharePref(AppActivity.this).set("update_app", cDate);
		        		}
		        	}
		        }
				Sqlite sqlite = null;
				Cursor cursor = null;
				try{
					sqlite = new Sqlite(AppActivity.this);
					cursor = sqlite.select("apps");
					// Always read from the table, whether or not a refresh just ran, so the list
					// shows the cached rows when offline.
					listApps = new ArrayList<ObjApp>();
					sqlite.convertApps(listApps, cursor);
				}
				catch(Exception ex){
					Log.e(tag, ex.toString());
				}
				finally{
					if(cursor!=null&&!cursor.isClosed())cursor.close();
					if(sqlite!=null)sqlite.close();
				}
				// Views may only be touched on the UI thread, so the adapter is set from a
				// Runnable posted to the list.
				lsvApps.post(new Runnable() {
					public void run() {
						ListAppAdapter listAppAdapter = new ListAppAdapter(AppActivity.this, listApps);
						lsvApps.setAdapter(listAppAdapter);
					}
				});
			}
		}).start();
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		if (parent == lsvApps) {
			position = pos;
			installDialog = new AppDetailDialog(this, listApps.get(position), new AppDetailDialogListener());
			installDialog.show();
		}
	}

	public void onClick(View v) {
		if(v==btnBack) finish();
	}
	
	private final class AppDetailDialogListener implements AppDetailDialog.ReadyListener {
		public void onOk() {
			ObjApp app =  listApps.get(position);
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + app.getPackageName()));
			AppActivity.this.startActivity(intent);
			installDialog.cancel();
		}
	}
	/**
	 * Deletes every row of "apps" and then inserts one row per app, copying each field into the
	 * column of the same name; a null list leaves the table as it was, and the database is closed
	 * in finally whether or not an insert throws.
	 */
	public final void insertApps(ArrayList<ObjApp> listApps){
		Sqlite sqlite = null;
		try {
			if(listApps!=null){
				sqlite = new Sqlite(this);
				sqlite.delete("apps");
				for(ObjApp app : listApps){
					ContentValues values = new ContentValues();
					values.put("id", app.getId());
					values.put("name", app.getName());
					values.put("description", app.getDescription());
					values.put("content", app.getContent());
					values.put("package", app.getPackageName());
					values.put("image", app.getImage());
					values.put("price", app.getPrice());
					values.put("url", app.getUrl());
					values.put("type", app.getType());
					values.put("status", app.getStatus());
					sqlite.insert("apps", values);
				}
			}
		}
		catch(Exception e){
		}
		finally{
			if(sqlite!=null) sqlite.close();
		}
	}
}
