/*
 * Shows a paged list of ObjDTBQT rows read from a database, filtered by a search box, a category
 * popup or a control panel. Each filter handler resets the offset `start`, sets `flag` to pick the
 * query, clears `arrDTBQT` and calls `loadMoreLessions`. That method queries on a worker thread
 * and appends the rows on the UI thread. Scrolling to the end loads the next page, but only after
 * the background category load has cleared `isRCategory`. Tapping a row stores its id in a
 * persisted history list and plays its audio on a separate thread.
 */
package brasatia.english;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import brasatia.adapter.DTBQTAdapter;
import brasatia.lb.advertiser.AdMob;
import brasatia.lb.controlpanel.ControlPanelManager;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.customview.PopupSpinnerView;
import brasatia.lb.obj.Public;
import brasatia.obj.Common;
import brasatia.obj.ObjCat;
import brasatia.obj.ObjDTBQT;
import brasatia.timer.DTBQTTime;
import brasatia.utils.DTBQTUtil;
import brasatia.utils.SharePref;
import brasatia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import vn.perso.application7.R;

public class DongTuBatQuyTacActivity extends ListActivity implements
		OnClickListener, OnKeyListener, OnScrollListener, OnItemClickListener

{
	/**
	 * Set to the tapped row's index on each list tap.
	 */
	public static int mPosition;
	/**
	 * The same list object the adapter displays. Rows are appended only on the UI thread and
	 * cleared by the filter handlers before a fresh load; it is reassigned on each onCreate.
	 */
	public static ArrayList<ObjDTBQT> arrDTBQT;
	public static ArrayList<Integer> arrFavoriteId;
	private DTBQTAdapter dtbqtAdapter;
	private ProgressBar progressBar;
	private Button btnTranslate;
	private EditText edtSearch;
	private Button btnVoice;
	private LinearLayout llTrans;
	private ToggleButton tbSearch;
	private LinearLayout lnlAds;
	private EventSearchButton evtSearch;
	private TextView tvwMess;
	private Button btnBack;
	/**
	 * Offset of the next page: 0 for a fresh list, then advanced by DTBQTTime.limit after each
	 * query in loadMoreLessions.
	 */
	private int start = 0;
	/**
	 * Picks the query: 0 for all rows, 1 for the search text in title, 2 for the chosen category.
	 * The values 3, 4 and 5 set by the control panel run no query, and 5 also stops loading on
	 * scroll.
	 */
	private int flag = 0;
	private boolean loadingMore = false;
	private String title = "";
	private String category = "";
	/**
	 * Total item count when the last scroll-triggered load started. -10 can never equal a real
	 * count, so the first time the end is reached always triggers a load.
	 */
	private int mPrevTotalItemCount = -10;
	/**
	 * Counts load requests; each load compares its number with this to tell whether a newer
	 * request has replaced it.
	 */
	private int mLoad = 0;
	private static final String tag = DongTuBatQuyTacActivity.class
			.getCanonicalName();
	PopupSpinnerView psvCategory;
	ListView lvCategory;
	/**
	 * True until the category list is ready; while set, scrolling starts no load.
	 */
	boolean isRCategory = true;
	ArrayList<String> arrCategory;
	ArrayList<ObjCat> arrObjCat;
	private ArrayList<Integer> arrHistoryId;
	private ControlPanelManager controlPanelManager;
	public static String ACTIONCLICKLESSTION = "actionclicklesstion";
	/**
	 * Ids given to addToggleButton and passed back to OnCPReadyListener.onButtonListener. The
	 * favorites id has no button added.
	 */
	private final int IDCP_All = 1;
	private final int IDCP_FAVORIS = 2;
	private final int IDCP_HISTORY = 3;
	private final int IDCP_AUDIO = 4;
	private ToggleButton tbAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongtubatquytac);

		progressBar = (ProgressBar) findViewById(R.id.progressBar_DongTuBatQuyTacActivity);
		btnTranslate = (Button) findViewById(R.id.btnTranslate_DongTuBatQuyTacActivity);
		edtSearch = (EditText) findViewById(R.id.edtSearch_DongTuBatQuyTacActivity);
		btnVoice = (Button) findViewById(R.id.ibtVoice_DongTuBatQuyTacActivity);
		llTrans = (LinearLayout) findViewById(R.id.llTranslate_DongTuBatQuyTacActivity);
		tbSearch = (ToggleButton) findViewById(R.id.tbSearch_DongTuBatQuyTacActivity);
		lnlAds = (LinearLayout) findViewById(R.id.lnlAds_DongTuBatQuyTacActivity);
		tvwMess = (TextView) findViewById(R.id.tvwMess_DongTuBatQuyTacActivity);
		btnBack = (Button) findViewById(R.id.btnBack_DongTuBatQuyTacActivity);
		psvCategory = (PopupSpinnerView) findViewById(R.id.psvCategory_DongTuBatQuyTacActivity);

		btnTranslate.setOnClickListener(this);
		btnVoice.setOnClickListener(this);
		tbSearch.setOnClickListener(this);
		psvCategory.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		isRCategory = true;
		arrDTBQT = new ArrayList<ObjDTBQT>();
		arrCategory = new ArrayList<String>();
		arrObjCat = new ArrayList<ObjCat>();
		arrFavoriteId = new ArrayList<Integer>();
		arrHistoryId = new ArrayList<Integer>();

		// The adapter wraps the list arrDTBQT refers to, so notifyDataSetChanged after addAll
		// shows the new rows.
		dtbqtAdapter = new DTBQTAdapter(this, arrDTBQT);
		setListAdapter(dtbqtAdapter);

		evtSearch = new EventSearchButton(getBaseContext(), llTrans, tbSearch,
				btnTranslate, btnVoice, edtSearch);
		// Starting unchecked makes eventOnBtnSearch play the collapse animation, so the search
		// panel opens hidden.
		tbSearch.setChecked(false);
		evtSearch.eventOnBtnSearch();

		arrFavoriteId.clear();
		arrHistoryId.clear();

		SharePref pref = new SharePref(this);
		// Both id lists come from preferences keyed by Common.CAT_VALUE plus a suffix.
		// onListItemClick writes the same history key back.
		pref.getArrInt(arrHistoryId, Common.CAT_VALUE + "history");
		pref.getArrInt(arrFavoriteId, Common.CAT_VALUE + "favorite");

		try {
			getListView().setOnScrollListener(this);// set this for this method:
													// onScroll
			PackageManager pm = getPackageManager();
			// Asks whether any installed activity handles speech recognition; with none, the voice
			// button is disabled.
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

			if (activities.size() != 0) {
				btnVoice.setOnClickListener(this);
			} else {
				btnVoice.setEnabled(false);
			}

		} catch (Exception e) {
			Log.e(tag + ":init", e.toString());
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				arrCategory.clear();
				arrObjCat.clear();
				LessionUtil lessionUtil = new LessionUtil(
						DongTuBatQuyTacActivity.this, Common.DATABASE_NAME);
				lessionUtil.selectCategory_DamThoai(arrObjCat, arrCategory);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// "All" is put at index 0 when there are no categories or more than one.
						// onItemClick treats index 0 as all and index i as arrObjCat.get(i - 1):
						// with categories A and B the list is All, A, B, and tapping index 2 picks
						// B.
						if (arrCategory.size() > 1 || arrCategory.size() == 0) {
							arrCategory.add(0, getString(R.string.all));
						}
						psvCategory.setItems(arrCategory);
						lvCategory = psvCategory.getLv();
						// Cleared before the first load so that scrolling can start later pages
						// once this page shows.
						isRCategory = false;

						loadMoreLessions();
					}
				});

			}
		}).start();

		AdMob ad = new AdMob(this, lnlAds);
		ad.showAds();

		/*
		 * Init control panel
		 */
		controlPanelManager = (ControlPanelManager) findViewById(R.id.lltControlPanel_DongTuBatQuyTacActivity);
		controlPanelManager.init(new OnCPReadyListener());
		tbAll = controlPanelManager.addToggleButton(IDCP_All,
				R.drawable.cp_ico_home, R.string.all);
		// Starts checked to match flag 0, the all-rows query.
		tbAll.setChecked(true);
		controlPanelManager.effectOnclick(tbAll);
		controlPanelManager.addToggleButton(IDCP_HISTORY,
				R.drawable.cp_ico_date, R.string.history);
		controlPanelManager.addToggleButton(IDCP_AUDIO,
				R.drawable.cp_ico_music, R.string.downloaded_audio);
		controlPanelManager.setup();
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.transcale_left);
		// Each row starts its slide animation 0.2 of the animation's length after the previous
		// one.
		LayoutAnimationController control = new LayoutAnimationController(anim, 0.2f);
		getListView().setLayoutAnimation(control);
	}

	/**
	 * Checking a button resets start, sets its flag, clears the list, shows the progress bar and
	 * reloads. Unchecking history or audio goes back to flag 0 and rechecks the all button.
	 */
	private final class OnCPReadyListener implements ControlPanelManager.CPReadyListener {
		@Override
		public final void onButtonListener(final int id, final View view) {
			final ToggleButton tb = (ToggleButton) view;
			switch (id) {
			case IDCP_All:
				if (tb.isChecked()) {
					start = 0;
					flag = 0;
					arrDTBQT.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				}
				break;
			case IDCP_FAVORIS:
				if (tb.isChecked()) {
					start = 0;
					flag = 4;
					arrDTBQT.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				} else {
					start = 0;
					flag = 0;
					arrDTBQT.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
					tbAll.setChecked(true);
					controlPanelManager.effectOnclick(tbAll);
				}
				break;
			case IDCP_HISTORY:
				if (tb.isChecked()) {
					start = 0;
					flag = 3;
					arrDTBQT.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				} else {
					start = 0;
					flag = 0;
					arrDTBQT.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
					tbAll.setChecked(true);
					controlPanelManager.effectOnclick(tbAll);
				}
				break;
			case IDCP_AUDIO:
				if (tb.isChecked()) {
					start = 0;
					flag = 5;
					arrDTBQT.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				} else {
					start = 0;
					flag = 0;
					arrDTBQT.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
					tbAll.setChecked(true);
					controlPanelManager.effectOnclick(tbAll);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtVoice_DongTuBatQuyTacActivity:
			try {
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						getString(R.string.voice_input));
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(intent, 1);

			} catch (Exception e) {
				CustomToast.showRandom(this,
						R.string.dont_support_this_function);
			}

			break;

		case R.id.btnTranslate_DongTuBatQuyTacActivity:
			flag = 1;
			start = 0;
			// The text is captured on click, so later pages keep using it even if the field is
			// edited.
			title = edtSearch.getText().toString();
			arrDTBQT.clear();
			progressBar.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			loadMoreLessions();
			break;
		case R.id.btnBack_DongTuBatQuyTacActivity:
			finish();
			break;

		case R.id.tbSearch_DongTuBatQuyTacActivity:
			evtSearch.eventOnBtnSearch();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onListItemClick(ListView l, final View v,
			final int position, long id) {
		// Handles taps only from this activity's own list.
		if (l == getListView()) {
			mPosition = position;
			/*
			 * get content id
			 */
			int lession_id = arrDTBQT.get(mPosition).getId();
			if (Public.appContent != null)
				Public.appContent.setContent_id(lession_id);

			/*
			 * save for history table
			 */
			// Moves the id to the front without duplicates and keeps only the newest 100; with 100
			// stored, a new id makes 101 and the oldest is dropped.
			Utils.removeArrInt(arrHistoryId, lession_id);
			arrHistoryId.add(0, lession_id);
			int size = arrHistoryId.size();
			if (size > 100) {
				arrHistoryId.remove(size - 1);
			}
			SharePref pref = new SharePref(this);
			pref.setArrInt(arrHistoryId, Common.CAT_VALUE + "history");

			/*
			 * download and play the verb's audio
			 */
			final ObjDTBQT dtbqt = arrDTBQT.get(position);
			// Downloads three forms and then plays them, all off the UI thread.
			Thread audioThread = new Thread(new Runnable() {
				@Override
				public void run() {
					DTBQTUtil audioUtil = new DTBQTUtil(
							DongTuBatQuyTacActivity.this);
					audioUtil.downloadBaseForm(dtbqt);
					audioUtil.downloadPastSimple(dtbqt);
					audioUtil.downloadPastParticiple(dtbqt);
					audioUtil.play(dtbqt);
				}
			});
			audioThread.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first recognition result goes into the field; no search starts until the
		// translate button is tapped.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			edtSearch.setText(matches.get(0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastInScreen = firstVisibleItem + visibleItemCount;
		// With an empty list, the progress bar replaces the list while a load is expected.
		if (arrDTBQT != null && arrDTBQT.size() <= 0) {
			progressBar.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
		}

		// The end is reached when the last visible position equals the total. With 20 rows,
		// reaching the end loads once; staying at the end with 20 does not reload, and after a
		// page grows the list to a new total the next end triggers again.
		if ((lastInScreen == totalItemCount) && (!loadingMore)
				&& (totalItemCount != mPrevTotalItemCount)) {
			mPrevTotalItemCount = totalItemCount;

			if (!isRCategory && flag != 5)
				loadMoreLessions();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Loads the next page for the current flag on a worker thread, then appends it to arrDTBQT
	 * and refreshes the list on the UI thread.
	 */
	public final void loadMoreLessions() {
		tvwMess.setText("");
		// Loads run one at a time from the offset set before the call. A later call replaces a
		// load still running: its rows are dropped. A fresh list (start 0) pages from its own end.
		final int load = ++mLoad;
		final int from = start;
		if (from == 0) mPrevTotalItemCount = -10;
		Thread _thread;
		_thread = new Thread(new Runnable() {
			public void run() {
				synchronized (DongTuBatQuyTacActivity.this) {
					// Scrolling starts no load while one runs; loadingMore is cleared only once
					// the latest load's results are shown.
					if (load == mLoad) {
						loadingMore = true;
						start = from;
						// Rows load into a local list and reach the adapter's list on the UI
						// thread, just before it is notified.
						final ArrayList<ObjDTBQT> loaded = new ArrayList<ObjDTBQT>();
						DTBQTTime sql_time = new DTBQTTime(getApplicationContext());
						try {
							// Other flag values run no query, so loaded stays empty and start does
							// not advance.
							if (flag == 0) {
								sql_time.selectWord(loaded, start);
								start += DTBQTTime.limit;

							} else if (flag == 1) {
								sql_time.selectWordByWord(loaded, title,
										start);
								start += DTBQTTime.limit;
							} else if (flag == 2) {
								sql_time.selectWordByCategory(loaded,
										category, start);
								start += DTBQTTime.limit;
							}

						} catch (Exception e) {
							// A failed query is only logged; whatever rows were loaded are still
							// posted to the list.
							Log.e(tag, e.toString());
						} finally {
							// The database helper is closed on every path, including failures.
							sql_time.close();
						}

						runOnUiThread(new Runnable() {
							public void run() {

								if (load != mLoad) {
									return;
								}
								progressBar.setVisibility(View.GONE);
								loadingMore = false;
								arrDTBQT.addAll(loaded);
								dtbqtAdapter.notifyDataSetChanged();
								// An empty result list shows the not-found message instead of the
								// list.
								if (arrDTBQT.size() != 0) {
									getListView().setVisibility(View.VISIBLE);
									getListView().requestLayout();
									tvwMess.setText("");
									tvwMess.setVisibility(View.GONE);
								} else {
									tvwMess.setText(R.string.notfinds);
									tvwMess.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}
			}
		});
		_thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		// Back closes the activity, menu opens the control panel, and any other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			controlPanelManager.onMenuPress();
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		// Reacts only to picks from the category popup list.
		if (parent == lvCategory) {
			edtSearch.setText("");
			if (index == 0) {
				start = 0;
				flag = 0;
				edtSearch.setText("");
				arrDTBQT.clear();
				progressBar.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				loadMoreLessions();

			} else {
				// Shifted by one because the popup's index 0 is the "All" entry.
				String value = arrObjCat.get(index - 1).getName();
				start = 0;
				flag = 2;
				category = value;
				arrDTBQT.clear();
				progressBar.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				loadMoreLessions();
			}
		}
	}
}
