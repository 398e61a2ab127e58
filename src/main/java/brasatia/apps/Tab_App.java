/*
 * Shows one page of the app catalogue as a grid and opens a screen for the app that is tapped. The
 * page index from the fragment arguments selects a slice of AppActivity.listItem, using the
 * boundaries stored in AppActivity.listSize. A tap stores the chosen app in the static objApp, and
 * config() copies its fields into the global Common settings that the download and launch steps
 * then read.
 */
package brasatia.apps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import brasatia.english.DamThoaiActivity;
import brasatia.english.DongTuBatQuyTacActivity;
import brasatia.english.LessionActivity;
import brasatia.english.LessionUtil;
import brasatia.file.Sdcard;
import brasatia.lb.ExtraMain;
import brasatia.obj.Common;
import brasatia.obj.ObjApp;
import brasatia.timer.Time;
import brasatia.utils.SharePref;

import java.util.ArrayList;
import java.util.List;

import vn.perso.application7.R;

public final class Tab_App extends Fragment {

	
	/**
	 * Set on each grid tap and read by config(); because it is static, it holds the last app
	 * chosen on any page.
	 */
	public static ObjApp objApp = null;

	List<ObjApp> list = new ArrayList<ObjApp>();
	private GridView grdUser;
	private AppAdapter adapter;
	
	private static String KeyToSize="KeyToSize";

	public Tab_App() {
	} 
	
    /**
     * The page index is kept in the arguments Bundle instead of a field, so it survives when the
     * framework recreates the fragment through its empty constructor.
     */
    public static Fragment newInstance(int toSize) {
    	Tab_App mFragment = new Tab_App();
    	
    	Bundle args  = new Bundle();
    	args.putInt(KeyToSize, toSize);
    	
    	mFragment.setArguments(args);
        return mFragment;
    }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { //NOPMD
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.tab_app, null);
		
		//toSize
		int toSize = getArguments().getInt(KeyToSize);
		
		// onCreateView can run again on the same instance, so the slice is rebuilt from scratch
		// each time.
		list.clear();
		
		int fromSize;
		
		// Example with listSize [4, 8, 12, 13]: page 0 spans 0 to 4, page 2 spans 8 to 12 and page
		// 3 spans 12 to 13, with the end index exclusive.
		if (toSize == 0)
		{
			fromSize = 0;	
		}
		else
		{
			fromSize = AppActivity.listSize.get(toSize-1);
		}
		
		for(int i = fromSize;i<AppActivity.listSize.get(toSize);i++)
		{
			list.add(AppActivity.listItem.get(i));
		}
		
		grdUser = (GridView) root.findViewById(R.id.grdUser_TabTopFree);

		adapter = new AppAdapter(getActivity(), list);
		grdUser.setAdapter(adapter);
		grdUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				objApp = list.get(position);
				// config() must run before the following lines, because ExtraMain.config reads
				// Common.APP_ID and LessionUtil is given Common.DATABASE_NAME, and config() writes
				// both.
				config();
				new Sdcard();
				ExtraMain.config(getActivity(), Common.APP_ID, Sdcard.getPath(Common.APP_FOLDER));
				
				new SharePref(getActivity()).set("end_db", ".db");
				
				new LessionUtil(getActivity(),Common.DATABASE_NAME).downloadDatabase_App();
				
				Intent intent ;
				
				if(objApp.getId() == 24 ||objApp.getId() == 26 ||objApp.getId() == 27)
				{
					intent = new Intent(getActivity(), DamThoaiActivity.class);
				}
				
				else if(objApp.getId() == 25)
				{
					intent = new Intent(getActivity(), DongTuBatQuyTacActivity.class);
				}
				
				else
				{
					intent = new Intent(getActivity(), LessionActivity.class);
				}
							
				startActivityForResult(intent, 1);			
			} 
		});
		return root;
	}

	public static void config() {
		
		// With no app chosen yet, Common is left unchanged.
		if (objApp != null) 
		{
			Common.MQTT_CLIENT_ID = "brasatia1";
			
			Common.DATABASE_NAME = Time.DATABASE_NAME = objApp.getDatabase();
			// Strips ".db" from the database name to build a path under Common.URL; for example,
			// "voa.db" gives Common.URL + "/voa".
			Common.APP_URL = Common.URL + "/" + objApp.getDatabase().replace(".db", "");
			Common.APP_ID = objApp.getId();
			Common.NUMBER_DATE_UPDATE = objApp.getDay_update();
			Common.APP_GROUP = objApp.getApp_group();
			Common.AUDIO_FOLDER = Common.APP_FOLDER + "/audio";
			Common.VIDEO_FOLDER = Common.APP_FOLDER + "/video";
			Common.PACKAGE_NAME = objApp.getPkgApp();
		}
	}
}
