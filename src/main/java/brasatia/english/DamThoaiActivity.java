/*
 * Shows a paged, scrollable list of lessons whose source is picked by the int flag: all lessons, a
 * title search, a category, the history or favorite id lists, or lessons with downloaded audio.
 * onCreate builds the views and reads the history and favorite id lists from SharePref. It then
 * loads categories on a background thread, and only after they arrive does it clear isRCategory
 * and start the first load. Each source switch (control panel toggle, translate button or category
 * popup) resets start to 0, clears arrDamThoai, hides the list and calls loadMoreLessions, and
 * onScroll calls it again as the list end comes into view. Tapping a lesson records it in history,
 * then downloads and plays its audio on a worker thread.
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

import brasatia.adapter.DamThoaiAdapter;
import brasatia.lb.advertiser.AdMob;
import brasatia.lb.controlpanel.ControlPanelManager;
import brasatia.lb.controlpanel.ControlPanelManager.CPReadyListener;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.customview.PopupSpinnerView;
import brasatia.lb.obj.Public;
import brasatia.obj.Common;
import brasatia.obj.ObjCat;
import brasatia.obj.ObjLession;
import brasatia.timer.Time;
import brasatia.utils.DamThoaiUtil;
import brasatia.utils.SharePref;
import brasatia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import vn.perso.application7.R;

public class DamThoaiActivity extends ListActivity implements OnClickListener,
		OnKeyListener, OnScrollListener, OnItemClickListener {
	// static value
	private static final String tag = DamThoaiActivity.class.getCanonicalName();
	public static String ACTIONCLICKLESSTION = "actionclicklesstion";

	// data
	public static ArrayList<ObjLession> arrDamThoai;
	ArrayList<String> arrCategory;
	ArrayList<ObjCat> arrObjCat;
	/**
	 * Index of the row last tapped in the lesson list, set in onListItemClick.
	 */
	public static int mPosition;
	public static ArrayList<Integer> arrFavoriteId;
	private ArrayList<Integer> arrHistoryId;
	private DamThoaiAdapter damthoaiAdapter;

	/**
	 * Offset of the next page for the paged sources, or the next index into the history or
	 * favorite id list; loadMoreLessions advances it.
	 */
	private int start = 0;
	/**
	 * Picks the source in loadMoreLessions: 0 all lessons, 1 title search, 2 category, 3 history
	 * ids, 4 favorite ids, 5 downloaded audio.
	 */
	private int flag = 0;
	private boolean loadingMore = false;
	private String title = "";
	/**
	 * Item count at which onScroll last started a load; -10 equals no real count, so the first
	 * end-of-list scroll after a reset always triggers.
	 */
	private int mPrevTotalItemCount = -10;
	private int cat_id;
	/**
	 * Generation number of the latest load, raised on each loadMoreLessions call; a load whose
	 * number is no longer current skips its query and drops its rows.
	 */
	private int mLoad = 0;

	// views
	private EditText edtSearch;
	private ProgressBar progressBar;
	private Button btnTranslate;
	private Button btnVoice;
	private LinearLayout llTrans;
	private ToggleButton tbSearch;
	private TextView tvwMess;
	private LinearLayout lnlAds;
	// control panel
	private ControlPanelManager controlPanelManager;
	private ToggleButton tbAll;
	// event search
	private EventSearchButton evtSearch;
	private Button btnBack;

	// category
	PopupSpinnerView psvCategory;
	ListView lvCategory;
	/**
	 * True until the category list is loaded; while it is true, onScroll starts no load, so the
	 * first load comes from the category callback.
	 */
	boolean isRCategory = true;

	// define control panel id
	private final int IDCP_All = 1;
	private final int IDCP_FAVORIS = 2;
	private final int IDCP_HISTORY = 3;
	private final int IDCP_AUDIO = 4;


	/**
	 * Checking a mode toggle reloads from offset 0 with that mode's flag. Unchecking history,
	 * favorites or audio falls back to flag 0 and checks the All toggle again through
	 * effectOnclick. Unchecking All does nothing.
	 */
	private final class OnCPReadyListener implements CPReadyListener {

		@Override
		public void onButtonListener(int id, View view) {
			ToggleButton tb = (ToggleButton) view;
			switch (id) {
			case IDCP_All:
				if (tb.isChecked()) {
					start = 0;
					flag = 0;
					arrDamThoai.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				}

				break;
			case IDCP_FAVORIS:
				if (tb.isChecked()) {
					start = 0;
					flag = 4;
					arrDamThoai.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				} else {
					start = 0;
					flag = 0;
					arrDamThoai.clear();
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
					arrDamThoai.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				} else {
					start = 0;
					flag = 0;
					arrDamThoai.clear();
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
					arrDamThoai.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				} else {
					start = 0;
					flag = 0;
					arrDamThoai.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
					tbAll.setChecked(true);
					controlPanelManager.effectOnclick(tbAll);
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_damthoai);

		progressBar = (ProgressBar) findViewById(R.id.progressBar_DamthoaiActivity);
		btnTranslate = (Button) findViewById(R.id.btnTranslate_DamthoaiActivity);
		edtSearch = (EditText) findViewById(R.id.edtSearch_DamthoaiActivity);
		btnVoice = (Button) findViewById(R.id.ibtVoice_DamthoaiActivity);
		llTrans = (LinearLayout) findViewById(R.id.llTranslate_DamthoaiActivity);
		tbSearch = (ToggleButton) findViewById(R.id.tbSearch_DamthoaiActivity);
		lnlAds = (LinearLayout) findViewById(R.id.lnlAds_DamthoaiActivity);
		tvwMess = (TextView) findViewById(R.id.tvwMess_DamthoaiActivity);
		btnBack = (Button) findViewById(R.id.btnBack_DamthoaiActivity);
		psvCategory = (PopupSpinnerView) findViewById(R.id.psvCategory_DamthoaiActivity);

		btnTranslate.setOnClickListener(this);
		btnVoice.setOnClickListener(this);
		tbSearch.setOnClickListener(this);
		psvCategory.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);

		isRCategory = true;
		// data

		arrDamThoai = new ArrayList<ObjLession>();
		arrCategory = new ArrayList<String>();
		arrObjCat = new ArrayList<ObjCat>();

		arrFavoriteId = new ArrayList<Integer>();
		arrHistoryId = new ArrayList<Integer>();
		damthoaiAdapter = new DamThoaiAdapter(DamThoaiActivity.this,
				arrDamThoai);
		setListAdapter(damthoaiAdapter);
		evtSearch = new EventSearchButton(getBaseContext(), llTrans, tbSearch,
				btnTranslate, btnVoice, edtSearch);
		tbSearch.setChecked(false);
		evtSearch.eventOnBtnSearch();

		arrFavoriteId.clear();
		arrHistoryId.clear();
		SharePref pref = new SharePref(this);
		// Both id lists are stored under keys prefixed with Common.CAT_VALUE; onListItemClick
		// writes history back under the same key.
		pref.getArrInt(arrHistoryId, Common.CAT_VALUE + "history");
		pref.getArrInt(arrFavoriteId, Common.CAT_VALUE + "favorite");

		try {
			getListView().setOnScrollListener(this);
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			// The voice button stays enabled only when some installed activity handles the speech
			// recognition intent.
			if (activities.size() != 0) {
				btnVoice.setOnClickListener(this);
			} else {
				btnVoice.setEnabled(false);
			}
		} catch (Exception e) {
			Log.e(tag + ":init", e.toString());
		}
		// Categories are queried off the UI thread, and the first lesson load waits until the
		// result is posted back.
		new Thread(new Runnable() {
			@Override
			public void run() {

				arrCategory.clear();
				arrObjCat.clear();
				LessionUtil lessionUtil = new LessionUtil(DamThoaiActivity.this,
						Common.DATABASE_NAME);
				lessionUtil.selectCategory_DamThoai(arrObjCat, arrCategory);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// An "All" entry goes in at index 0 unless there is exactly one category.
						// arrObjCat gets a matching ObjCat with id -1, so indexes in both lists
						// stay aligned for onItemClick.
						if (arrCategory.size() > 1 || arrCategory.size() == 0) {
							arrCategory.add(0, getString(R.string.all));
							arrObjCat.add(0, new ObjCat(-1, -1,
									getString(R.string.all), "", 1));
						}
						psvCategory.setItems(arrCategory);
						lvCategory = psvCategory.getLv();
						isRCategory = false;
						loadMoreLessions();
					}
				});
			}
		}).start();
		new AdMob(this, lnlAds).showAds();

		// controlpanel
		this.controlPanelManager = (ControlPanelManager) findViewById(R.id.lltControlPanel_DamthoaiActivity);
		controlPanelManager.init(new OnCPReadyListener());
		// All starts checked to match the initial flag of 0.
		tbAll = controlPanelManager.addToggleButton(IDCP_All,
				R.drawable.cp_ico_home, R.string.all);
		tbAll.setChecked(true);
		controlPanelManager.effectOnclick(tbAll);

		controlPanelManager.addToggleButton(IDCP_HISTORY,
				R.drawable.cp_ico_date, R.string.history);

		controlPanelManager.addToggleButton(IDCP_AUDIO,
				R.drawable.cp_ico_music, R.string.downloaded_audio);

		controlPanelManager.setup();
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.transcale_left);

		LayoutAnimationController control = new LayoutAnimationController(anim,
				0.2f);
		getListView().setLayoutAnimation(control);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtVoice_DamthoaiActivity:
			try {
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						getString(R.string.voice_input));
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				CustomToast.showRandom(this, R.string.dont_support_this_function);
			}
			break;
		case R.id.btnTranslate_DamthoaiActivity:
			// Runs a title search for the current search text from offset 0.
			title = edtSearch.getText().toString();
			start = 0;
			flag = 1;
			arrDamThoai.clear();
			progressBar.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			loadMoreLessions();
			break;
		case R.id.btnBack_DamthoaiActivity:
			finish();
			break;
		case R.id.tbSearch_DamthoaiActivity:
			evtSearch.eventOnBtnSearch();
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onListItemClick(ListView parent, View v, final int position,
			long id) {

		if (parent == getListView()) {
			mPosition = position;
			// The id is removed and then put at the front, so history is newest first with no
			// duplicates. At 100 entries, a new distinct id makes 101 and the last one is dropped.
			int lession_id = arrDamThoai.get(mPosition).getId();
			if(Public.appContent!=null){
				Public.appContent.setContent_id(lession_id);
			}
			Utils.removeArrInt(arrHistoryId, lession_id);
			arrHistoryId.add(0, lession_id);
			int size = arrHistoryId.size();
			if (size > 100) {
				arrHistoryId.remove(size - 1);
			}
			new SharePref(this).setArrInt(arrHistoryId, Common.CAT_VALUE
					+ "history");
			// Download then play run in that order on one worker thread, so playback starts after
			// the download call returns.
			final ObjLession lession = arrDamThoai.get(position);
			new Thread(new Runnable() {
				@Override
				public void run() {
					DamThoaiUtil audioUtil = new DamThoaiUtil(
							DamThoaiActivity.this);
					audioUtil.download(lession);
					audioUtil.play(lession);
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first recognizer match is put in the search box; no search starts until the
		// translate button is pressed.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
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
		// The end is reached when the last visible row is the last item, e.g. first 0 plus 8
		// visible equals a total of 8.
		int lastInScreen = firstVisibleItem + visibleItemCount;

		// An empty list keeps the progress bar up in place of the list.
		if ((arrDamThoai != null) && (arrDamThoai.size() <= 0)) {
			progressBar.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
		}
		if ((lastInScreen == totalItemCount) && !loadingMore) {
			// The count guard starts one load per new total, so repeated scroll events at the same
			// end do not reload. Flag 5 loads its whole set at once and is never paged.
			if (totalItemCount != mPrevTotalItemCount) {

				mPrevTotalItemCount = totalItemCount;
				if (!isRCategory) {
					if (flag != 5) {
						loadMoreLessions();
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity and the menu key opens the control panel; both are consumed by
		// returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			controlPanelManager.onMenuPress();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Load more lessons into arrDamThoai
	 */
	public final void loadMoreLessions() {
		tvwMess.setText("");
		// Loads run one at a time from the offset set before the call. A later call replaces a
		// load still running: its rows are dropped. A fresh list (start 0) pages from its own end.
		final int load = ++mLoad;
		final int from = start;
		if (from == 0) mPrevTotalItemCount = -10;
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (DamThoaiActivity.this) {
					// loadingMore is set here and cleared only on the UI thread after the latest
					// load's results are posted, so scrolling starts no load while one runs.
					if (load == mLoad) {
						loadingMore = true;
						start = from;
						// Rows load into a local list and reach the adapter's list on the UI
						// thread, just before it is notified.
						final ArrayList<ObjLession> loaded = new ArrayList<ObjLession>();
						LessionUtil lessionUtil = new LessionUtil(
								DamThoaiActivity.this, Common.DATABASE_NAME);
						try {
							// Paged sources advance start by Time.limit, so the next call
							// continues from the following page.
							if (flag == 0) {
								lessionUtil.selectLessions_DamThoai(
										loaded, start);
								start += Time.limit;
							} else if (flag == 1) {
								lessionUtil.selectLessionByTitle_DamThoai(
										loaded, title, start);
								start += Time.limit;
							} else if (flag == 2) {
								lessionUtil.selectLessionByCategory_DamThoai(
										loaded, cat_id, start);
								start += Time.limit;
							} else if (flag == 4) {
								// The favorite and history modes walk the whole id list in one
								// call and leave start at its size, so later scroll calls add
								// nothing. Ids whose lesson lookup returns null are skipped.
								int size = arrFavoriteId.size();
								for (; start < size; start++) {
									int id = arrFavoriteId.get(start);
									ObjLession lession = lessionUtil
											.selectLession(id);
									if (lession != null) {
										loaded.add(lession);
									}
								}
							} else if (flag == 3) {
								int size = arrHistoryId.size();
								for (; start < size; start++) {
									int id = arrHistoryId.get(start);
									ObjLession lession = lessionUtil
											.selectLession(id);
									if (lession != null) {
										loaded.add(lession);
									}
								}
							} else if (flag == 5) {
								lessionUtil
										.selectLession_DownloadedAudio_DamThoai(loaded);
							}
						} catch (Exception e) {
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A newer call has replaced this load, so its rows are dropped and
								// loadingMore stays set until the newest load posts.
								if (load != mLoad) {
									return;
								}
								progressBar.setVisibility(View.GONE);
								loadingMore = false;
								arrDamThoai.addAll(loaded);
								damthoaiAdapter.notifyDataSetChanged();
								// An empty result hides nothing new but shows the notfinds message
								// in place of the list.
								if (arrDamThoai.size() != 0) {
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
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (parent == lvCategory) {
			// Choosing a category clears the search text, since the title search no longer
			// applies.
			edtSearch.setText("");
			// Position 0 is the "All" entry; any other position takes its category id from
			// arrObjCat at the same index.
			if (position == 0) {
				start = 0;
				flag = 0;
				edtSearch.setText("");
				arrDamThoai.clear();
				progressBar.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				loadMoreLessions();
			} else {
				// The id is kept in cat_id because loadMoreLessions reads it on its worker thread
				// for every later page.
				int catId = arrObjCat.get(position).getId();
				start = 0;
				flag = 2;
				cat_id = catId;
				arrDamThoai.clear();
				progressBar.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				loadMoreLessions();
			}
		}
	}

}
