/*
 * Hosts the food screen: a ViewPager whose pages come from the static listFragment (the list page
 * first, a detail page added later by FoodListFragment), plus a search bar, voice input, ads, a
 * control panel and a popup spinner of regions. The static mViewPager and listFragment are how the
 * fragments switch pages and add the detail page. The back button and back key return from page 1
 * to page 0 before the activity finishes, and the menu key opens the control panel.
 */
package brasatia.food;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import brasatia.english.EventSearchButton;
import brasatia.lb.advertiser.AdMob;
import brasatia.lb.controlpanel.ControlPanelManager;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.customview.PopupSpinnerView;

import java.util.ArrayList;
import java.util.List;

import vn.perso.application7.R;

public class FoodActivity extends FragmentActivity implements View.OnClickListener,
		View.OnKeyListener, AdapterView.OnItemClickListener {

	/**
	 * Static so FoodListFragment can append the detail page; FoodActivity's onCreate resets it to
	 * hold only the list page.
	 */
	public static List<Fragment> listFragment = new ArrayList<Fragment>();
	/**
	 * Static so FoodListFragment can move to page 1 without a reference to this activity.
	 */
	public static ViewPager mViewPager;
	private ViewPagerAdapter adapterViewPager;
	private EditText edtSearch;
	private LinearLayout lnlAds, llTrans;
	private Button btnVoice, btnTranslate, btnBack;
	private ToggleButton tbSearch;
	private String title = "";
	private EventSearchButton evtSearch;
	private ControlPanelManager controlPanelManager;

	/**
	 * IDs passed to the control panel when adding its two toggle buttons.
	 */
	private final int IDCP_FAVORIS = 1;
	private final int IDCP_HISTORY = 2;
	PopupSpinnerView psvLessionForFood;
	ArrayList<String> arrLesstion;
	ListView lvLession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.food_activity);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_FoodActivity);

		adapterViewPager = new ViewPagerAdapter(getSupportFragmentManager());
		// Without this clear, a recreated activity would keep the old fragments, and the size()==1
		// check in FoodListFragment would no longer add the detail page.
		listFragment.clear();
		// FoodListFragment.newInstance is an instance method, so a throwaway instance is created
		// only to build the real one.
		listFragment.add(new FoodListFragment().newInstance("ListItemFragment"));

		btnTranslate = (Button) findViewById(R.id.btnTranslate_FoodActivity);
		edtSearch = (EditText) findViewById(R.id.edtSearch_FoodActivity);
		btnVoice = (Button) findViewById(R.id.ibtVoice_FoodActivity);
		llTrans = (LinearLayout) findViewById(R.id.llTranslate_FoodActivity);
		tbSearch = (ToggleButton) findViewById(R.id.tbSearch_FoodActivity);
		lnlAds = (LinearLayout) findViewById(R.id.lnlAds_FoodActivity);
		btnBack = (Button) findViewById(R.id.btnBack_FoodActivity);
		btnTranslate.setOnClickListener(this);
		btnVoice.setOnClickListener(this);
		tbSearch.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		psvLessionForFood = (PopupSpinnerView) findViewById(R.id.psvCategoryFood_FoodActivity);
		psvLessionForFood.setOnItemClickListener(this);

		arrLesstion = new ArrayList<String>();

		// The list is filled on a background thread and handed to the spinner on the UI thread;
		// until that runs lvLession is null, so onItemClick cannot match it.
		new Thread(new Runnable() {

			public void run() {
				arrLesstion.clear();

				arrLesstion.add("3 Mien");
				arrLesstion.add("Mien Bac");
				arrLesstion.add("Mien Trung");
				arrLesstion.add("Mien Nam");

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						psvLessionForFood.setItems(arrLesstion);
						lvLession = psvLessionForFood.getLv();
					}
				});
			}
		}).start();
		// The adapter reads its page count from listFragment, so it is attached after the list
		// page is added.
		mViewPager.setAdapter(adapterViewPager);
		mViewPager.setCurrentItem(0);

		evtSearch = new EventSearchButton(getBaseContext(), llTrans, tbSearch,
				btnTranslate, btnVoice, edtSearch);
		// The toggle is unchecked before eventOnBtnSearch runs, so the search controls start from
		// the unchecked state.
		tbSearch.setChecked(false);
		evtSearch.eventOnBtnSearch();
		// enable voice input only if a speech recognizer is available
		try {
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(
					new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			// The click listener is already set above; with no speech recognizer the button is
			// disabled, and if the query throws the button is left as it was.
			if (activities.size() != 0) {
				btnVoice.setOnClickListener(this);
			} else {
				btnVoice.setEnabled(false);
			}
		} catch (Exception e) {
		}
		AdMob ad = new AdMob(this, lnlAds);
		ad.showAds();

		controlPanelManager = (ControlPanelManager) findViewById(R.id.lltControlPanel_FoodActivity);
		// The order is required: init with the listener, add the buttons, then setup.
		controlPanelManager.init(new OnCPReadyListener());
		controlPanelManager.addToggleButton(IDCP_FAVORIS, R.drawable.cp_ico_favoris,
				R.string.favorite);
		controlPanelManager.addToggleButton(IDCP_HISTORY, R.drawable.cp_ico_date,
				R.string.history);

		controlPanelManager.setup();
	}

	// ====================================>ControlPanel
	private final class OnCPReadyListener implements
			ControlPanelManager.CPReadyListener {
		/**
		 * Left empty, so taps on control panel buttons have no effect here.
		 */
		public void onButtonListener(int iD, View v) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
		// Only clicks from the spinner's own list view are handled; clicks from other lists are
		// ignored.
		if (parent == lvLession) {
			Toast.makeText(this, "index " + index, Toast.LENGTH_LONG).show();
		}
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack_FoodActivity:
			// Page 1 is the detail page, so back returns to the list; on page 0 the activity
			// finishes.
			if (mViewPager.getCurrentItem() == 1) {
				// back to List Item Fragment
				mViewPager.setCurrentItem(0);
			} else {
				finish();
			}
			break;
		case R.id.tbSearch_FoodActivity:
			evtSearch.eventOnBtnSearch();
			break;
		case R.id.ibtVoice_FoodActivity:
			// voice to string
			try {
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						getString(R.string.voice_input));

				// Request code 1 is the value onActivityResult checks for.
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				// Reached when starting the recognizer fails, for example when no activity handles
				// the intent.
				CustomToast
						.showRandom(this, R.string.dont_support_this_function);
			}
			break;
		case R.id.btnTranslate_FoodActivity:
			title = edtSearch.getText().toString();

		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * get string from voice
	 * */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first recognised phrase is placed in the search box.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList<String> strList = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			edtSearch.setText(strList.get(0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back on page 1 and the menu key are consumed here; every other key, including back on
		// page 0, gets the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (mViewPager.getCurrentItem() == 1)) {
			// back to List Item Fragment
			mViewPager.setCurrentItem(0);
			handled = true;

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			controlPanelManager.onMenuPress();
			handled = true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	// ====================================>ViewPager
	final class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Pages are read straight from the shared static list, so the page count changes when
		 * FoodListFragment adds the detail page.
		 */
		public Fragment getItem(int position) {
			return listFragment.get(position);
		}

		public int getCount() {
			return listFragment.size();
		}

	}

	
}
