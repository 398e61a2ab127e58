/*
 * Shows a paged, filterable list of lessons and opens the selected one in a detail screen.
 * onCreate reads saved favorite and history ids and the downloaded audio and video files, then
 * loads categories on a background thread; only after that does the first page load. Every filter
 * change (control panel toggle, category pick, search button) follows the same order: set start
 * and flag, clear arrLession, show the progress bar, call loadMoreLessions. loadMoreLessions
 * queries on a worker thread and appends rows on the UI thread, and scrolling to the bottom asks
 * it for the next page.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import brasatia.adapter.LessionsAdapter;
import brasatia.file.Sdcard;
import brasatia.lb.advertiser.AdMob;
import brasatia.lb.controlpanel.ControlPanelManager;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.customview.PopupSpinnerView;
import brasatia.lb.obj.Public;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.timer.Time;
import brasatia.utils.SharePref;
import brasatia.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vn.perso.application7.R;

/**
 * Acts as its own click, scroll and item-click listener, so each handler must first tell apart
 * which view fired.
 */
public class LessionActivity extends ListActivity implements View.OnClickListener, View.OnKeyListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private static final String tag = LessionActivity.class.getCanonicalName();
	private LinearLayout lnlAds, llTrans;
	private EditText edtSearch;
	private Button btnTranslate, btnVoice, btnBack;
	private ToggleButton tbSearch;
	private ProgressBar progressBar;
	/**
	 * Backing list of the adapter; it is only changed on the UI thread, by clears before a reload
	 * and by appends in loadMoreLessions.
	 */
	public static ArrayList<ObjLession> arrLession;
	private LessionsAdapter lessionAdapter;
	private EventSearchButton evtSearch;
	/**
	 * start is the next row offset for the current mode; flag picks the mode: 0 all, 1 title
	 * search, 2 category, 3 history, 4 favorites, 5 downloaded audio, 6 downloaded video.
	 */
	private int start = 0, flag = 0;
	public static int mPosition;
	private boolean loadingMore = false;
	private String title = "", cat_name = "";
	/**
	 * Starts at a count the list can never report, so the first onScroll always passes the repeat
	 * check; it is reset whenever a load starts at offset 0.
	 */
	private int mPrevTotalItemCount = -10;
	/**
	 * Load generation: each loadMoreLessions call increments it, and only the load holding the
	 * latest value may publish rows.
	 */
	private int mLoad = 0;

	ListView lvCategory;
	PopupSpinnerView psvCategory;
	ArrayList<String> arrCategory;
	/**
	 * While true, onScroll starts no loads, so no page is fetched before the categories are ready.
	 */
	boolean isRCategory = true;// rcategory: load RunalbeCategory
	public static ArrayList<Integer> arrFavoriteId;
	private ArrayList<Integer> arrHistoryId;

	public static ArrayList<String> arrDownloaded_AudioFile;
	public static ArrayList<Integer> arrDownloadId_Audio;
	public static ArrayList<String> arrDownloaded_VideoFile;
	public static ArrayList<Integer> arrDownloadId_Video;

	public static String ACTIONCLICKLESSTION = "actionclicklesstion";
	private TextView tvwMess;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lessions);

		// Common.config runs for every package name except the one matched here.
		if (!getPackageName().matches("vn.com.brasatia1")) {
			Common.config(getApplicationContext());
		}

		progressBar = (ProgressBar) findViewById(R.id.progressBar_LesstionActivity);
		btnTranslate = (Button) findViewById(R.id.btnTranslate_LesstionActivity);
		edtSearch = (EditText) findViewById(R.id.edtSearch_LesstionActivity);
		btnVoice = (Button) findViewById(R.id.ibtVoice_LesstionActivity);
		llTrans = (LinearLayout) findViewById(R.id.llTranslate_LesstionActivity);
		tbSearch = (ToggleButton) findViewById(R.id.tbSearch_LesstionActivity);
		lnlAds = (LinearLayout) findViewById(R.id.lnlAds_LesstionActivity);
		tvwMess = (TextView) findViewById(R.id.tvwMess_LesstionActivity);
		btnBack = (Button) findViewById(R.id.btnBack_LesstionActivity);

		psvCategory = (PopupSpinnerView) findViewById(R.id.psvCategory_LessionsActivity);
		btnTranslate.setOnClickListener(this);
		btnVoice.setOnClickListener(this);
		tbSearch.setOnClickListener(this);
		psvCategory.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);

		isRCategory = true;
		arrLession = new ArrayList<ObjLession>();
		arrCategory = new ArrayList<String>();
		arrFavoriteId = new ArrayList<Integer>();
		arrHistoryId = new ArrayList<Integer>();
		arrDownloadId_Audio = new ArrayList<Integer>();
		arrDownloaded_AudioFile = new ArrayList<String>();
		arrDownloadId_Video = new ArrayList<Integer>();
		arrDownloaded_VideoFile = new ArrayList<String>();

		// The adapter holds the same list instance, so later clears and appends to arrLession show
		// up after notifyDataSetChanged.
		lessionAdapter = new LessionsAdapter(LessionActivity.this, arrLession);

		setListAdapter(lessionAdapter);

		evtSearch = new EventSearchButton(getBaseContext(), llTrans, tbSearch,
				btnTranslate, btnVoice, edtSearch);

		// The toggle is forced unchecked before eventOnBtnSearch runs, so that first call sees the
		// unchecked state.
		tbSearch.setChecked(false);
		evtSearch.eventOnBtnSearch();

		arrFavoriteId.clear();
		arrHistoryId.clear();
		SharePref pref = new SharePref(LessionActivity.this);
		// History and favorite ids are kept under keys prefixed by Common.CAT_VALUE;
		// onListItemClick writes back the same history key.
		pref.getArrInt(arrHistoryId, Common.CAT_VALUE + "history");
		pref.getArrInt(arrFavoriteId, Common.CAT_VALUE + "favorite");

		// list file
		Sdcard sd = new Sdcard(getApplicationContext());
		String path = sd.getPath(Common.APP_FOLDER);

		arrDownloaded_AudioFile.clear();
		// Each file list is first filtered to this app's files, and only then parsed into lesson
		// ids, so the id parser never sees other apps' names.
		sd.getFiles(arrDownloaded_AudioFile, path + "/audio");
		xulyFile(arrDownloaded_AudioFile);

		arrDownloaded_VideoFile.clear();
		sd.getFiles(arrDownloaded_VideoFile, path + "/video");
		xulyFile(arrDownloaded_VideoFile);

		initArrInt_FromArrDownloadAudioFile();
		initArrInt_FromArrDownloadVideoFile();

		try {
			getListView().setOnScrollListener(LessionActivity.this);
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(
					new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			// The voice button stays enabled only if some installed activity handles speech
			// recognition.
			if (activities.size() != 0) {

				btnVoice.setOnClickListener(LessionActivity.this);
			} else {
				btnVoice.setEnabled(false);
			}
		} catch (Exception e) {
			Log.e(tag + ":init", e.toString());
		}

		// load categories in background
		new Thread(new Runnable() {

			@Override
			public void run() {
				arrCategory.clear();
				LessionUtil lUtil = new LessionUtil(LessionActivity.this,
						Common.DATABASE_NAME);
				lUtil.selectCategory(arrCategory);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// "All" is added at index 0 when there are no categories or more than one;
						// with exactly one, no entry is added, yet onItemClick still treats
						// position 0 as all lessons.
						if (arrCategory.size() > 1 || arrCategory.size() == 0) {
							arrCategory.add(0,
									getString(R.string.all));
						}

						psvCategory.setItems(arrCategory);
						lvCategory = psvCategory.getLv();
						// isRCategory is cleared before the first load, so scroll events can page
						// from here on.
						isRCategory = false;
						loadMoreLessions();
					}
				});

			}
		}).start();

		AdMob ad = new AdMob(LessionActivity.this, lnlAds);
		ad.showAds();
		
		controlPanelManager = (ControlPanelManager) findViewById(R.id.lltControlPanel_LesstionActivity);
		controlPanelManager.init(new OnCPReadyListener());

		tbAll = controlPanelManager.addToggleButton(IDCP_All,
				R.drawable.cp_ico_home, R.string.all);
		tbAll.setChecked(true);
		controlPanelManager.effectOnclick(tbAll);
		controlPanelManager.addToggleButton(IDCP_FAVORIS,
				R.drawable.cp_ico_favoris, R.string.favorite);
		controlPanelManager.addToggleButton(IDCP_HISTORY,
				R.drawable.cp_ico_date, R.string.history);

		// The audio and video filter buttons are added only when matching downloaded files exist,
		// so flags 5 and 6 can only be reached when there is data.
		if (arrDownloaded_AudioFile.size() > 0) {
			controlPanelManager.addToggleButton(IDCP_AUDIO,
					R.drawable.cp_ico_music, R.string.downloaded_audio);
		}

		if (arrDownloaded_VideoFile.size() > 0) {
			controlPanelManager.addToggleButton(IDCP_VIDEO,
					R.drawable.cp_ico_video, R.string.downloaded_video);
		}
		controlPanelManager.setup();

		Animation anim = AnimationUtils.loadAnimation(LessionActivity.this,
				R.anim.transcale_left);
		// Each list row runs the animation with a start delay of 0.2 of its duration after the row
		// before it.
		LayoutAnimationController control = new LayoutAnimationController(anim,
				0.2f);
		getListView().setLayoutAnimation(control);

	}

	private ControlPanelManager controlPanelManager;

	final private int IDCP_All = 1;
	final private int IDCP_FAVORIS = 2;
	final private int IDCP_HISTORY = 3;
	final private int IDCP_AUDIO = 4;
	final private int IDCP_VIDEO = 5;

	private ToggleButton tbAll;

	/**
	 * Checking a toggle switches to its mode and reloads from offset 0. Unchecking favorites,
	 * history, audio or video reloads all lessons and marks the "all" toggle checked again.
	 */
	private final class OnCPReadyListener implements
			ControlPanelManager.CPReadyListener {

		@Override
		public void onButtonListener(int idCP, View view) {
			ToggleButton toggleButton = (ToggleButton) view;
			
			switch (idCP) {
			// The "all" toggle reloads only when it becomes checked; unchecking it changes
			// nothing.
			case IDCP_All: {
				if (toggleButton.isChecked()) {
					start = 0;
					flag = 0;
					arrLession.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				}
			}
				break;
			case IDCP_FAVORIS: {
				if (!toggleButton.isChecked()) {
					start = 0;
					flag = 0;
					arrLession.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
					// chuyển chọn sang tab all
					tbAll.setChecked(true);
					controlPanelManager.effectOnclick(tbAll);
					
				} else {
					start = 0; // FAVORITE
					flag = 4;
					arrLession.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				}
			}
				break;
			case IDCP_HISTORY: {
				if (!toggleButton.isChecked()) {
					start = 0;
					flag = 0;
					arrLession.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
					// chuyển chọn sang tab all
					tbAll.setChecked(true);
					controlPanelManager.effectOnclick(tbAll);
					
				} else {
					start = 0; // history
					flag = 3;
					arrLession.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				}
			}
				break;
			case IDCP_AUDIO:
				if (!toggleButton.isChecked()) {
					start = 0;
					flag = 0;
					arrLession.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
					// chuyển chọn sang tab all
					tbAll.setChecked(true);
					controlPanelManager.effectOnclick(tbAll);
				} else {
					start = 0; // Download_audio
					flag = 5;
					arrLession.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				}
				break;
			case IDCP_VIDEO:
				if (!toggleButton.isChecked()) {
					start = 0;
					flag = 0;
					arrLession.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
					// chuyển chọn sang tab all
					tbAll.setChecked(true);
					controlPanelManager.effectOnclick(tbAll);
				} else {
					start = 0; // download_video
					flag = 6;
					arrLession.clear();
					progressBar.setVisibility(View.VISIBLE);
					getListView().setVisibility(View.GONE);
					loadMoreLessions();
				}
				break;
			}
		}

	}

	/**
	 * Keeps only paths that contain Common.APP_ID as text and leaves a null list as it is; the
	 * iterator's remove allows deleting while looping.
	 */
	private static void xulyFile(ArrayList<String> arrFiles) {
		if (arrFiles != null) {
			for (Iterator<String> it = arrFiles.iterator(); it.hasNext();) {
				String path = it.next();
				if (!path.contains(Common.APP_ID + "")) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Parses ids from file names, for example "audio_7_42.mp3" with APP_ID 7: the text before the
	 * first dot is "audio_7_42", removing the prefix leaves "42", and 42 is added. A name that
	 * does not leave an integer is skipped without a message.
	 */
	public static void initArrInt_FromArrDownloadAudioFile() {
		arrDownloadId_Audio.clear();
		for (int i = 0; i < arrDownloaded_AudioFile.size(); i++) {
			try {
				String[] tmp = arrDownloaded_AudioFile.get(i).split("\\.");
				if (tmp != null && tmp.length > 0) {
					String temp = tmp[0].replace("audio_" + Common.APP_ID
							+ "_", "");
					arrDownloadId_Audio.add(Integer.valueOf(temp.trim()));
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Works the same way as the audio parser, with the "video_" prefix; the list size is read once
	 * before the loop.
	 */
	public static void initArrInt_FromArrDownloadVideoFile() {
		arrDownloadId_Video.clear();
		for (int i = 0, length = arrDownloaded_VideoFile.size(); i < length; i++) {
			try {
				String[] tmp = arrDownloaded_VideoFile.get(i).split("\\.");
				if (tmp != null && tmp.length > 0) {
					String temp = tmp[0].replace("video_" + Common.APP_ID + "_",
							"");
					arrDownloadId_Video.add(Integer.valueOf(temp.trim()));
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTranslate_LesstionActivity:
			// The search box text is stored in title, and the title search (flag 1) uses it on
			// each later page as well.
			title = edtSearch.getText().toString();
			start = 0;// reset lession
			flag = 1;// search trên list lession
			arrLession.clear();
			progressBar.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			loadMoreLessions();
			break;
		case R.id.ibtVoice_LesstionActivity:
			try {
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						getString(R.string.voice_input));
				// Request code 1 is the value onActivityResult checks for the speech result.
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				CustomToast.showRandom(LessionActivity.this,
						R.string.dont_support_this_function);
			}
			break;
		case R.id.tbSearch_LesstionActivity:// lúc nhấn vào tbSearch
			evtSearch.eventOnBtnSearch();
			break;
		case R.id.btnBack_LesstionActivity:
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		if (parent == getListView()) {
			// The clicked position is kept in a static field so other code can read it after this
			// screen starts the next one.
			mPosition = position;
			int lession_id = arrLession.get(mPosition).getId();

			if (Public.appContent != null) {
				Public.appContent.setContent_id(lession_id);
			}

			// Move-to-front history: any earlier entry of the id is removed, and the id goes to
			// index 0. At most one entry is dropped when the size passes 100 (101 becomes 100),
			// which is enough because each click adds only one id.
			Utils.removeArrInt(arrHistoryId, lession_id);
			arrHistoryId.add(0, lession_id);
			// set lại nếu cần xóa những thằng cuối
			int size = arrHistoryId.size();
			if (size > 100) {
				arrHistoryId.remove(size - 1);
			}
			// set to sharepref
			SharePref pref = new SharePref(LessionActivity.this);
			pref.setArrInt(arrHistoryId, Common.CAT_VALUE + "history");

			// ListenActivity is the default target; the package name checks below may replace it,
			// and the action, id, title and image extras go along with every target.
			Intent intent = new Intent();
			intent.setAction(ACTIONCLICKLESSTION);
			Bundle bundle = new Bundle();
			bundle.putInt("id", arrLession.get(mPosition).getId());
			bundle.putString("title", arrLession.get(mPosition).getTitle());
			bundle.putString("image_download", arrLession.get(mPosition)
					.getImage_Download());
			intent.putExtras(bundle);
			intent.setClass(LessionActivity.this, ListenActivity.class);
			String pkgName = Common.PACKAGE_NAME;
			if (pkgName.matches("vn.perso.application7")
					|| pkgName.matches("vn.perso.application20")) {
				intent.setClass(LessionActivity.this,
						ContentActivityGrammar.class);
			} else if (pkgName.matches("vn.perso.application8")
					|| pkgName.matches("vn.perso.application11")) {
				intent.setClass(LessionActivity.this,
						ContentActivityCooking.class);
			} else if (pkgName.matches("vn.com.brasatia7")) {// pronun
				intent.setClass(LessionActivity.this, PronunActivity.class);
			}

			startActivity(intent);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the first recognition result is placed into the search box; the user still has to
		// press the search button.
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// For example, with row 10 first, 5 rows visible and 15 in total, lastInScreen is 15,
		// which equals the total, so the bottom has been reached.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		// An empty list hides the list view and shows the progress bar until a load fills it.
		if (arrLession != null && arrLession.size() <= 0) {
			progressBar.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
		}

		if (lastInScreen == totalItemCount) {// Was it the last one?
			if (!loadingMore) {// Is it loading?
				// A page is requested only once per total count, so if a page adds no rows the
				// count stays the same and paging stops.
				if (totalItemCount != mPrevTotalItemCount) {
					mPrevTotalItemCount = totalItemCount;

					if (!isRCategory) {
						loadMoreLessions();
					}
				}
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView lv, int scrollState) {

	}

	public final void loadMoreLessions() {
		tvwMess.setText("");
		// Loads run one at a time from the offset set before the call. A later call replaces a
		// load still running: its rows are dropped. A fresh list (start 0) pages from its own end.
		final int load = ++mLoad;
		// The offset is captured on the calling thread, so a reload that sets start to 0 right
		// before calling is not changed by another load still running.
		final int from = start;
		if (from == 0) mPrevTotalItemCount = -10;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Locking on the activity lets only one worker query at a time; a worker that was
				// superseded while waiting skips its query entirely.
				synchronized (LessionActivity.this) {
					// Scrolling starts no load while one runs. loadingMore is cleared only on the
					// UI thread, after the adapter has been notified of the latest load.
					if (load == mLoad) {
						loadingMore = true;
						start = from;
						// Rows load into a local list and reach the adapter's list on the UI
						// thread, just before it is notified.
						final ArrayList<ObjLession> loaded = new ArrayList<ObjLession>();
						LessionUtil lsUtil = new LessionUtil(
								LessionActivity.this, Common.DATABASE_NAME);
						try {
							if (flag == 0) {// all
								lsUtil.selectLessions(loaded, start);
								// Offset-paged modes always advance by Time.limit, even when fewer
								// rows came back.
								start += Time.limit;
							} else if (flag == 1) { // search
								lsUtil.selectLessionByTitle(loaded, title,
										start);
								start += Time.limit;
							} else if (flag == 2) { // category
								lsUtil.selectLessionByCategory(loaded,
										cat_name, start);
								start += Time.limit;
							} else if (flag == 4) { // favorite
								// List-based modes read every remaining id in a single pass, so
								// start ends at the list size and later scroll calls add nothing.
								// Ids with no matching lesson are skipped.
								int size = arrFavoriteId.size();
								while (start < size) {
									int id = arrFavoriteId.get(start);
									ObjLession obj = lsUtil.selectLession(id);
									if (obj != null) {
										loaded.add(obj);
									}

									start++;
								}
							} else if (flag == 3) { // history
								int sizeHistory = arrHistoryId.size();
								while (start < sizeHistory) {
									int id = arrHistoryId.get(start);
									ObjLession obj = lsUtil.selectLession(id);
									if (obj != null) {
										loaded.add(obj);
									}
									start++;
								}
							} else if (flag == 5) {// download audio
								int size = arrDownloadId_Audio.size();
								while (start < size) {
									int aId = arrDownloadId_Audio.get(start);
									ObjLession obj = lsUtil.selectLession(aId);
									if (obj != null) {
										loaded.add(obj);
									}
									start++;
								}
							} else if (flag == 6) {// download video
								int size = arrDownloadId_Video.size();
								while (start < size) {
									int aId = arrDownloadId_Video.get(start);
									ObjLession obj = lsUtil.selectLession(aId);
									if (obj != null) {
										loaded.add(obj);
									}
									start++;
								}
							}

						} catch (Exception e) {
							// On a failure only the log entry is written; rows loaded before it
							// are still published below.
							Log.e(tag, e.toString());
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The generation is checked again on the UI thread, because a
								// newer load may have started after this worker finished its
								// query.
								if (load != mLoad) {
									return;
								}
								progressBar.setVisibility(View.GONE);
								loadingMore = false;
								arrLession.addAll(loaded);
								lessionAdapter.notifyDataSetChanged();

								// A list that is still empty after the append shows the "not
								// found" message in place of the rows.
								if (arrLession.size() != 0) {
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
	public boolean onKeyDown(int key, KeyEvent e) {
		// Back closes the screen and Menu goes to the control panel; both return true, so the
		// event counts as handled and the default handling does not run.
		if (key == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (key == KeyEvent.KEYCODE_MENU) {
			controlPanelManager.onMenuPress();
		} else {
			return super.onKeyDown(key, e);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View view, int position,
			long id) {

		// Only clicks from the category popup's list are handled. Picking any entry clears the
		// search box, and position 0 always reloads all lessons.
		if (lv == lvCategory) { // lv_category
			edtSearch.setText("");
			if (position == 0) {// "All"
				start = 0;
				flag = 0;
				edtSearch.setText("");
				arrLession.clear();
				progressBar.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				loadMoreLessions();
			} else {
				String name = arrCategory.get(position);
				start = 0;
				flag = 2;
				// The chosen category name is stored in cat_name, which the category query reads
				// on each later page.
				cat_name = name;
				arrLession.clear();
				progressBar.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				loadMoreLessions();
			}

		}
	}

}
