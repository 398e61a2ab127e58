/*
 * Shows one lesson's text, image and tools, and plays its audio through a bound
 * MediaPlayerService. onCreate reads the lesson id from the intent and wires the views. It then
 * starts two background threads: one starts and binds the service and polls until the binding
 * arrives, then syncs the play controls; the other loads the lesson from the database and builds
 * the content and the quick-action menu on the UI thread. onClick drives playback, A–B repeat
 * markers, the alarm, search, voice input and translation. While audio plays, updateProgress
 * re-posts itself every second to move both seek bars and time labels and to loop the repeat
 * section. The threads and callbacks share MPService, mediaPlayer, lession_id, the repeat bounds
 * and the static mLession.
 */
package brasatia.english;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import brasatia.api.API;
import brasatia.data.ProcessData;
import brasatia.dictionary.Dictionary;
import brasatia.file.Sdcard;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.dialog.DIalogCheckWifi;
import brasatia.lb.imgloader.InitImageLoader;
import brasatia.lb.internet.Internet;
import brasatia.lb.obj.ObjPoint;
import brasatia.lb.obj.Public;
import brasatia.lb.quickaction.ActionItem;
import brasatia.lb.quickaction.QuickAction;
import brasatia.lb.server.AccountServer;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.service.MediaPlayerService;
import brasatia.utils.DialogUtil;
import brasatia.utils.SharePref;
import brasatia.utils.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import vn.perso.application7.R;

public class ListenActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	/**
	 * ----------------- \ ----------- class static
	 */
	static final String tag = ListenActivity.class.getName();

	/** ----------------- \ ----------- var */
	Activity									activity;
	/**
	 * Static so the static updateProgress and the worker threads can reach it; it is replaced by
	 * each database load and stays null if no lesson is found.
	 */
	public static ObjLession			mLession;
	/**
	 * Holds the touch-down point and then the touch-up point of the latest gesture on the content
	 * text; onTouch and onLongClick pass it to ShowContentUtil.selectAction.
	 */
	private ArrayList<ObjPoint>	arrToaDo;
	/** ----------------- \ ----------- conponent */
	private Button								btnACtion, btnRepeatStart, btnRepeatEnd, btnStop;
	ImageView										imgContent;
	private ToggleButton					btnFromMedia, tbSearch, tbOpenBigMedia;
	ToggleButton									tbRepeatRefresh;
	Button												btnTimed;
	public EventSearchButton			evtSearchButton;
	static ProgressBar						progressBar;
	private static ProgressBar		prbPlayWait;
	private LinearLayout					llTrans, lnlAds, lltBigmedia;
	ToggleButton									btnListen;
	static TextView								tvwContent;
	SeekBar												skbOnTitle, skbOnBigPanel;
	TextView											tvwTimeTitle, tvwTimeBigPanel;

	private Button	btnTranslate, btnVoice;
	private EditText	edtWords;
	private TextView	tvwTimeArlam;
	/** ----------------- \ ----------- object */
	private TimePickerDialog										timePickerDialog;
	QuickAction																	quickAction;
	/** ----------------- \ ----------- other */
	public API															api					= null;

	/**
	 * The lesson this screen shows; comparing it with the service's getIdSong tells whether the
	 * service's current player belongs to this lesson.
	 */
	int	lession_id;
	/**
	 * Image file name from the intent, appended to APP_URL + "/images/" when images are enabled.
	 */
	private String	image_download	= "";

	public ListenActivity() {
		super();
		arrToaDo = new ArrayList<ObjPoint>();
		// Default id used when the intent carries no usable extras.
		lession_id = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen);

		activity = this;

		// *********************** get initial object
		try {
			Intent in = getIntent();
			Bundle extras = in.getExtras();
			String action = in.getAction();
			// If extras are missing, the exception is only logged, and lession_id keeps the
			// constructor's default of 1 (the alarm's "stopPlayer" launch takes the service's id).
			image_download = extras.getString("image_download");
			// A launch from the playback notification carries the lesson id under the service's
			// SONGID key instead of "id".
			if (action != null && action.equals(MediaPlayerService.ACTION_OPEN_FORM_NOTIFY)) {
				lession_id = extras.getInt(MediaPlayerService.SONGID);
			} else {
				lession_id = extras.getInt("id");
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

		// ******take component********************

		// take Button
		btnACtion = (Button) findViewById(R.id.btnAction_ListenActivity);
		btnTimed = (Button) findViewById(R.id.btnTimed_ListenActivity);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_ListenActivity);
		prbPlayWait = (ProgressBar) findViewById(R.id.prbPlayWait_ListenActivity);
		btnTranslate = (Button) findViewById(R.id.btnTranslate_ListenActivity);
		btnVoice = (Button) findViewById(R.id.ibtVoice_ListenActivity);
		// take ToggleButton
		tbSearch = (ToggleButton) findViewById(R.id.tbSearch_ListenActivity);
		// take EditText
		edtWords = (EditText) findViewById(R.id.edtWords_ListenActivity);
		// ---------- take top panel-----------
		btnListen = (ToggleButton) findViewById(R.id.btnListen_ListenActivity);
		btnStop = (Button) findViewById(R.id.btnStop_ListenActivity);
		// take TextView
		tvwContent = (TextView) findViewById(R.id.txtContent_ListenActivity);
		// take ImageView
		imgContent = (ImageView) findViewById(R.id.imgContent_ListenActivity);
		tvwTimeTitle = (TextView) findViewById(R.id.tvwTime_ListenActivity);
		tvwTimeArlam = (TextView) findViewById(R.id.tvwTimeAralm_ListenActivity);
		// take layout
		llTrans = (LinearLayout) findViewById(R.id.llTranslate_ListenActivity);
		lnlAds = (LinearLayout) findViewById(R.id.lnlAds_ListenActivity);
		btnFromMedia = (ToggleButton) findViewById(R.id.tbMediaFrom_ListenActivity);
		// ---------- take bottom panel-----------
		tbOpenBigMedia = (ToggleButton) findViewById(R.id.tbOpenBigMedia_ListenActivity);
		skbOnTitle = (SeekBar) findViewById(R.id.skbMediaPlayer_ListenActivity);
		skbOnBigPanel = (SeekBar) findViewById(R.id.skbRepeat_ListenActivity);
		btnRepeatStart = (Button) findViewById(R.id.btnRepeatStart_ListenActivity);
		btnRepeatEnd = (Button) findViewById(R.id.btnRepeatEnd_ListenActivity);
		tbRepeatRefresh = (ToggleButton) findViewById(R.id.tbRepeatRefresh_ListenActivity);
		tvwTimeBigPanel = (TextView) findViewById(R.id.tvwRepeatTime_ListenActivity);
		lltBigmedia = (LinearLayout) findViewById(R.id.lltBigMedia_ListenActivity);

		// visible components

		imgContent.setVisibility(View.GONE);

		// Both seek bars stay disabled until a player for this lesson is attached, so a drag
		// cannot seek a missing player.
		skbOnTitle.setEnabled(false);
		skbOnBigPanel.setEnabled(false);

		// set movement method

		tvwContent.setMovementMethod(new ScrollingMovementMethod());

		// set on click Listener

		tbOpenBigMedia.setOnClickListener(this);
		btnRepeatStart.setOnClickListener(this);
		btnRepeatEnd.setOnClickListener(this);
		tbRepeatRefresh.setOnClickListener(this);
		tbSearch.setOnClickListener(this);
		btnListen.setOnClickListener(this);
		btnTimed.setOnClickListener(this);
		btnACtion.setOnClickListener(this);
		btnTranslate.setOnClickListener(this);
		btnStop.setOnClickListener(this);

		tvwContent.setOnClickListener(this);
		tvwContent.setOnTouchListener(this);
		tvwContent.setOnLongClickListener(this);

		btnVoice.setOnClickListener(this);

		// Progress runs from 0 to 99 and is treated as a percentage of the duration by
		// updateProgress and by onStopTrackingTouch.
		skbOnTitle.setMax(99);
		skbOnTitle.setOnSeekBarChangeListener(barChangeListener);

		skbOnBigPanel.setMax(99);
		skbOnBigPanel.setOnSeekBarChangeListener(barChangeListener);

		// set image
		if (Common.isShowImage) {
			String image_url = Common.APP_URL + "/images/" + image_download;
			InitImageLoader imgLoader = new InitImageLoader(this);
			imgLoader.init(this, imgContent, image_url);
		}

		// set another component
		api = new API(this);
		// startService comes before bindService so the service outlives this screen's binding. The
		// bind connects asynchronously, so the block is posted only once MPService is set
		// or the screen closes.
		Thread t = new Thread(new Runnable() {
			public void run() {
				synchronized (this) {
					startService(new Intent(ListenActivity.this, MediaPlayerService.class));
					bindService(new Intent(ListenActivity.this, MediaPlayerService.class), MPServiceConnection,
							BIND_AUTO_CREATE);
					try {
						// Polls every 100 ms; onServiceConnected sets MPService on the main
						// thread, and the loop also ends if the screen is closing so the thread
						// does not wait forever.
						while (MPService == null && !isFinishing())
							Thread.sleep(100);
					} catch (InterruptedException e) {
						Log.e(tag, e.toString());
					}

					runOnUiThread(new Runnable() {
						public void run() {
							if (MPService == null)
								return;
							// initial mediaplayer
							mediaPlayer = MPService.getMplayer();
							if (mediaPlayer == null)
								return;
							Intent in = getIntent();
							String action = in.getAction();
							// The "stopPlayer" launch adopts whatever lesson the service holds and
							// pauses it, leaving the controls disabled.
							if (action != null && action.equals("stopPlayer")) {
								lession_id = MPService.getIdSong();
								if (mediaPlayer.isPlaying()) 
									mediaPlayer.pause();
							} else if (action != null && action.equals(MediaPlayerService.ACTION_OPEN_FORM_NOTIFY)) {
								lession_id = MPService.getIdSong();
								btnTimed.setEnabled(true);
								skbOnTitle.setEnabled(true);
								skbOnBigPanel.setEnabled(true);
								mediaPlayer.setOnBufferingUpdateListener(ListenActivity.this);
								updateProgress(ListenActivity.this);
								btnListen.setEnabled(true);
								if (mediaPlayer.isPlaying()) {
									btnListen.setChecked(true);
								} else {
									btnListen.setChecked(false);
								}
							} else if (MPService.getIdSong() == lession_id) {
								btnTimed.setEnabled(true);
								skbOnTitle.setEnabled(true);
								skbOnBigPanel.setEnabled(true);
								btnListen.setChecked(true);
								MPService.start();
								mediaPlayer.setOnBufferingUpdateListener(ListenActivity.this);
								updateProgress(ListenActivity.this);
								btnListen.setEnabled(true);
							}
						}
					});
				}
			}
		});
		t.start();
		// The search toggle is forced unchecked before the handler runs, so the first call sees
		// the off state; later taps call the same handler from onClick.
		evtSearchButton = new EventSearchButton(getBaseContext(), llTrans, tbSearch, btnTranslate, btnVoice, edtWords);
		tbSearch.setChecked(false);
		evtSearchButton.eventOnBtnSearch();
		// close Translation

		new SharePref(activity).set("show_translate_position", 0);
		// get and init mLession
		if (api != null) {
			imgContent.setVisibility(View.GONE);
			Thread t1 = new Thread(new Runnable() {
				public void run() {
					try {
						// Database access and translation setup run off the UI thread. Only view
						// changes are posted back with runOnUiThread.
						// The alarm's launch carries no id: once bound, it shows the service's song.
						if ("stopPlayer".equals(getIntent().getAction())) {
							while (MPService == null)
								Thread.sleep(100);
							if (MPService.getMplayer() != null)
								lession_id = MPService.getIdSong();
						}
						// Loads the lesson by id; it must finish before configListen and
						// initArrayTranslation, which both take the loaded object.
						mLession = new LessionUtil(activity, Common.DATABASE_NAME).selectLession(lession_id);
						Common.configListen(ListenActivity.this.activity, mLession);
						new ProcessData(activity).initArrayTranslation(mLession);
						runOnUiThread(new Runnable() {
							public void run() {
								ShowContentUtil.showContent(activity, 1, tvwContent, progressBar,
										mLession, api);
								if (Common.isShowImage) {
									imgContent.setVisibility(View.VISIBLE);
								}
								// No lesson was found: there is nothing to act on.
								if (mLession == null)
									return;

								// create Quick Action
								quickAction = new QuickAction(ListenActivity.this);

								// Item ids 1–6 are the values onItemClick switches on; the item's
								// position in the menu comes from the order of addActionItem
								// calls, not from its id.
								ActionItem quickMnuAudio = new ActionItem(1, R.string.download_audio,
										brasatia.lb.R.drawable.ico_downloadmusic);
								ActionItem quickMnuVocalbulary = new ActionItem(2, R.string.vocalbulary,
										brasatia.lb.R.drawable.ico_tumoi_qa);
								ActionItem quickMnuVideo = new ActionItem(3, R.string.video,
										brasatia.lb.R.drawable.ico_video);
								ActionItem qusickMunuChoice = new ActionItem(4, R.string.choice_setting,
										brasatia.lb.R.drawable.ico_choice);
								ActionItem qusickMunuShowTrans = new ActionItem(5, R.string.show_content_title,
										brasatia.lb.R.drawable.ico_displaytrans);
								ActionItem qusickMunuFavorite = new ActionItem(6, R.string.favorite,
										brasatia.lb.R.drawable.ico_favo);

								// Audio download, translation and video items are offered only
								// when their field is longer than five characters; vocabulary,
								// settings and favorite are always added.
								if (mLession.getAudio_Download() != null && mLession.getAudio_Download().length() > 5) {
									quickAction.addActionItem(quickMnuAudio);
								} // add audio
								quickAction.addActionItem(quickMnuVocalbulary);// add
																							// vocabulary
								quickAction.addActionItem(qusickMunuChoice);
								if (mLession.getTranslate() != null && mLession.getTranslate().length() > 5) {
									quickAction.addActionItem(qusickMunuShowTrans);
								} // add show translation

								quickAction.addActionItem(qusickMunuFavorite);

								if (mLession.getVideo_Download() != null && mLession.getVideo_Download().length() > 5) {
									quickAction.addActionItem(quickMnuVideo);
								} // add video

								// setup the action item click listener
								quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
									public void onItemClick(int actionID) {
										if (actionID == 1) {// audio
											ShowContentUtil.startDownloadAudio(ListenActivity.this, mLession);
										} else if (actionID == 2) {// vocabulary
											new Dictionary(ListenActivity.this).openVocalbularyDictionary(
													Common.CAT_VALUE + ";;;" + mLession.getTitle(),
													R.string.vocabulary_dictionary);
										} else if (actionID == 3) {// video
											ShowContentUtil.startDownloadVideo(ListenActivity.this, mLession);
										} else if (actionID == 4) {
											new DialogUtil(ListenActivity.this).showDialog_SelectSetting();
										} else if (actionID == 5) {
											new DialogUtil(ListenActivity.this).showDialog_ChoiceShowTranslate(
													tvwContent, progressBar, mLession, api);
										} else if (actionID == 6) {
											// Toggles the favorite: when removeArrInt returns
											// false the id is inserted at the front of the list,
											// and the whole list is then saved under CAT_VALUE +
											// "favorite".
											int id = mLession.getId();
											if (!Utils.removeArrInt(LessionActivity.arrFavoriteId, id))
												LessionActivity.arrFavoriteId.add(0, id);
											new SharePref(ListenActivity.this).setArrInt(LessionActivity.arrFavoriteId,
													Common.CAT_VALUE + "favorite");
										} else if (actionID == 7) {// discuss
											ShowContentUtil.startDiscuss(ListenActivity.this, mLession);
										}
									}
								});
							}
						});
					} catch (Exception e) {
						Log.e(tag + ":getContent", e.toString());
						// On a load failure, the same content and menu are built from whatever
						// mLession currently holds, unless it is null.
						runOnUiThread(new Runnable() {
							public void run() {
								ShowContentUtil.showContent(activity, 1, tvwContent, progressBar,
										mLession, api);
								if (Common.isShowImage) {
									imgContent.setVisibility(View.VISIBLE);
								}
								if (mLession == null)
									return;
								// create Quick Action
								quickAction = new QuickAction(ListenActivity.this);

								ActionItem quickMnuAudio = new ActionItem(1, R.string.download_audio,
										brasatia.lb.R.drawable.ico_downloadmusic);
								ActionItem quickMnuVocalbulary = new ActionItem(2, R.string.vocalbulary,
										brasatia.lb.R.drawable.ico_tumoi_qa);
								ActionItem quickMnuVideo = new ActionItem(3, R.string.video,
										brasatia.lb.R.drawable.ico_video);
								ActionItem qusickMunuChoice = new ActionItem(4, R.string.choice_setting,
										brasatia.lb.R.drawable.ico_choice);
								ActionItem qusickMunuShowTrans = new ActionItem(5, R.string.show_content_title,
										brasatia.lb.R.drawable.ico_displaytrans);
								ActionItem qusickMunuFavorite = new ActionItem(6, R.string.favorite,
										brasatia.lb.R.drawable.ico_favo);

								if (mLession.getAudio_Download() != null && mLession.getAudio_Download().length() > 5) {
									quickAction.addActionItem(quickMnuAudio);
								} // add audio
								quickAction.addActionItem(quickMnuVocalbulary);// add
																							// vocabulary
								quickAction.addActionItem(qusickMunuChoice);
								if (mLession.getTranslate() != null && mLession.getTranslate().length() > 5) {
									quickAction.addActionItem(qusickMunuShowTrans);
								} // add show translation
								
								quickAction.addActionItem(qusickMunuFavorite);

								if (mLession.getVideo_Download() != null && mLession.getVideo_Download().length() > 5) {
									quickAction.addActionItem(quickMnuVideo);
								} // add video

								// setup the action item click listener
								quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
									public void onItemClick(int actionID) {
										if (actionID == 1) {// audio
											ShowContentUtil.startDownloadAudio(ListenActivity.this, mLession);
										} else if (actionID == 2) {// vocabulary
											new Dictionary(ListenActivity.this).openVocalbularyDictionary(
													Common.CAT_VALUE + ";;;" + mLession.getTitle(),
													R.string.vocabulary_dictionary);
										} else if (actionID == 3) {// video
											ShowContentUtil.startDownloadVideo(ListenActivity.this, mLession);
										} else if (actionID == 4) {
											new DialogUtil(ListenActivity.this).showDialog_SelectSetting();
										} else if (actionID == 5) {
											new DialogUtil(ListenActivity.this).showDialog_ChoiceShowTranslate(
													tvwContent, progressBar, mLession, api);
										} else if (actionID == 6) {
											int id = mLession.getId();
											if (!Utils.removeArrInt(LessionActivity.arrFavoriteId, id))
												LessionActivity.arrFavoriteId.add(0, id);
											new SharePref(ListenActivity.this).setArrInt(LessionActivity.arrFavoriteId,
													Common.CAT_VALUE + "favorite");
										} else if (actionID == 7) {// discuss
											ShowContentUtil.startDiscuss(ListenActivity.this, mLession);
										}
									}
								});
							}
						});
					}
				}
			});
			t1.start();
		}
		// log the stored user in to the account server
		new Thread(new Runnable() {
			public void run() {
				// Runs off the UI thread, and only when both a stored user and an app context
				// object are present.
				if (Public.myUser != null && Public.appContent != null) {
					AccountServer.login(Public.myUser, Public.appContent);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {

		// The service was also started with startService, so unbinding here does not stop it;
		// playback can continue after this screen is destroyed.
		unbindService(MPServiceConnection);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1234 is the request code used when launching speech recognition from the voice button.
		if (requestCode == 1234 && resultCode == RESULT_OK) {
			// The first recognition result fills the word box; all results go to the word-list
			// dialog together with the lesson title.
			String[] results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).toArray(new String[0]);
			edtWords.setText(results[0]);
			new DialogUtil(this).showDialogListWord(results, mLession.getTitle());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Static and given the activity, so the Runnable it posts keeps working through that
	 * reference; any exception, such as a call on a released player, is swallowed and ends the
	 * loop.
	 */
	static void updateProgress(final ListenActivity activity) {
		try {
			if (activity.mediaPlayer != null) {
				float dur = activity.mediaPlayer.getDuration();
				float pos = activity.mediaPlayer.getCurrentPosition();
				// Floats avoid integer division: position 30,000 ms of 120,000 ms gives 0.25 * 100
				// = 25.
				int percent = (int) (pos / dur * 100);
				activity.skbOnBigPanel.setProgress(percent);
				activity.skbOnTitle.setProgress(percent);
				// *******************set notification
				MediaPlayerService.addNotification(activity, mLession.getTitle(), activity.lession_id);
				// /******************** SET TIME TITTLE & BIG PANEL*/
				int currTime = activity.mediaPlayer.getCurrentPosition();
				int duraTime = activity.mediaPlayer.getDuration();

				// The time text is built by formatting milliseconds as a Date in UTC, showing only
				// minutes and seconds.
				DateFormat formatter = ChinaActivity.mmss();
				String curr = formatter.format(new Date(currTime));
				String dura = formatter.format(new Date(duraTime));

				activity.tvwTimeBigPanel.setText(curr + "/" + dura);
				// The title label is only written while visible, because the big panel hides it
				// and shows its own time label instead.
				if (activity.tvwTimeTitle.getVisibility() == View.VISIBLE)
					activity.tvwTimeTitle.setText(curr + "/" + dura);
				// ***********************
				if (activity.mediaPlayer.isPlaying()) {
					Runnable updater = new Runnable() {
						public void run() {
							updateProgress(activity);
						}
					};
					// The handler was created on the main thread, so each tick runs on the UI
					// thread where views may be changed.
					activity.handler.postDelayed(updater, 1000); // 1 second
				}
				// Repeat loops only when an end mark exists and the repeat toggle is on; with
				// start 10,000 and end 25,000, a tick at 25,400 ms seeks back to 10,000. The check
				// runs once per tick, so playback can pass the end by up to about a second.
				if (activity.repeatEnd != 0 && activity.tbRepeatRefresh.isChecked()
						&& activity.repeatEnd < activity.mediaPlayer.getCurrentPosition()) {
					activity.mediaPlayer.seekTo(activity.repeatStart);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Posts the progress ticks; it is created with the activity, on the main thread.
	 */
	final Handler				handler					= new Handler();
	/**
	 * Repeat bounds in milliseconds from getCurrentPosition; an end of 0 means no repeat section
	 * is set.
	 */
	int									repeatStart			= 0, repeatEnd = 0;
	/**
	 * Set by the load thread and shown through the checked state of btnFromMedia after loading.
	 */
	private boolean			isLoadMPFrom_SDCard	= false;
	/**
	 * Written by the background load thread and read in the UI runnable it posts afterwards.
	 */
	boolean							loadSuccess					= false;

	TimePickerDialog.OnTimeSetListener	onTimeSetListener	= new TimePickerDialog.OnTimeSetListener() {

																													public void onTimeSet(TimePicker tp, int hour,
																															int minute) {

																														Calendar calNow = Calendar.getInstance();
																														Calendar calSet = (Calendar) calNow.clone();
																														calSet.set(Calendar.HOUR_OF_DAY, hour);
																														calSet.set(Calendar.MINUTE, minute);
																														calSet.set(Calendar.SECOND, 0);
																														calSet.set(Calendar.MILLISECOND, 0);

																														// A time at or before now is moved to the next day:
																														// at 22:30, choosing 07:15 schedules 07:15 tomorrow.
																														if (calSet.compareTo(calNow) <= 0) {
																															// Today // Set
																															// Time is gone
																															calSet.add(Calendar.DATE, 1);
																														}

																														// Hours and minutes are joined without padding, so
																														// 07:05 shows as "7:5".
																														tvwTimeArlam.setText(calSet.getTime().getHours() + ":"
																																+ calSet.getTime().getMinutes());

																														AlarmReceiver.setAlarm(ListenActivity.this,
																																calSet);
																													}

																												};

	// ***************** Click event
	@SuppressLint("SimpleDateFormat")
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnRepeatStart_ListenActivity:
			if (mediaPlayer != null) {
				// Marks the current playback position as the repeat start and shows it as mm:ss on
				// the button.
				repeatStart = mediaPlayer.getCurrentPosition();
				DateFormat formatter = ChinaActivity.mmss();
				String timestart = formatter.format(new Date(repeatStart));
				btnRepeatStart.setText(timestart);
				btnRepeatStart.setTextColor(getResources().getColor(R.color.bluenhat4));
			}
			break;
		case R.id.btnRepeatEnd_ListenActivity:
			if (mediaPlayer != null) {
				repeatEnd = mediaPlayer.getCurrentPosition();
				DateFormat formatter = ChinaActivity.mmss();
				String timeend = formatter.format(new Date(repeatEnd));
				btnRepeatEnd.setText(timeend);
				btnRepeatEnd.setTextColor(getResources().getColor(R.color.bluenhat4));
			}
			break;
		case R.id.btnListen_ListenActivity:
			// Before the bind connects there is no player to work with: the tap is undone.
			if (MPService == null) {
				btnListen.setChecked(false);
				break;
			}
			// When the service holds another lesson, the button is disabled and the wait spinner
			// shown until the load thread posts its result.
			if (MPService.getIdSong() != lession_id) {
				// disable btnPlay
				btnListen.setChecked(false);
				btnListen.setEnabled(false);
				prbPlayWait.setVisibility(View.VISIBLE);
			} else {
				btnListen.setChecked(true);
			}

			// Audio not downloaded and no connection means nothing can be played, so the wifi
			// dialog is shown and the button restored at once.
			if (!LessionActivity.arrDownloadId_Audio.contains(lession_id) && !Internet.isConnectedInternet(this)) {
				new DIalogCheckWifi(ListenActivity.this, (byte) 0).show();
				btnListen.setEnabled(true);
				prbPlayWait.setVisibility(View.GONE);
			} else {
				Thread t = new Thread(new Runnable() {
					public void run() {
						synchronized (this) {
							// Another lesson's player is stopped and reset, and the local
							// reference cleared, so the branch below loads this lesson instead.
							if (MPService.getMplayer() != null && MPService.getIdSong() != lession_id) {
								MPService.stop();
								MPService.setMplayer();
								mediaPlayer = null;
								MediaPlayerService.removeNotification(ListenActivity.this);
							}
							if (mediaPlayer == null) {
								// prefer the downloaded audio file, otherwise stream from the server
								String url = null;
								// A downloaded copy is used only if its file exists at
								// AUDIO_FOLDER/audio_<APP_ID>_<id><extension>; otherwise the audio
								// is streamed from APP_URL + "/audio/".
								if (LessionActivity.arrDownloadId_Audio.contains(mLession.getId())) {
									String tempDir = Sdcard.getPath(Common.AUDIO_FOLDER) + "/audio_" + Common.APP_ID
											+ "_" + mLession.getId()
											+ Sdcard.getExtension(mLession.getAudio_Download());
									if (Sdcard.isExistingFile(tempDir)) {
										isLoadMPFrom_SDCard = true;
										url = tempDir;
									}
								}
								if (url == null) {
									isLoadMPFrom_SDCard = false;
									url = Common.APP_URL + "/audio/" + mLession.getAudio_Download();
								}
								loadSuccess = MPService.putMedia(url);
								// The service is tagged with this lesson id even when loading
								// fails.
								MPService.setIdSong(lession_id);
								if (loadSuccess) {
									mediaPlayer = MPService.getMplayer();
									mediaPlayer.setOnBufferingUpdateListener(ListenActivity.this);
								} else {
									mediaPlayer = null;
								}
							} else {
								loadSuccess = true;
							}
							runOnUiThread(new Runnable() {
								public void run() {
									if (mediaPlayer != null && loadSuccess) {
										btnTimed.setEnabled(true);
										skbOnTitle.setEnabled(true);
										skbOnBigPanel.setEnabled(true);

										try {
											if (!mediaPlayer.isPlaying()) {
												MediaPlayerService.addNotification(ListenActivity.this,
														mLession.getTitle(), lession_id);
												btnListen.setChecked(true);
												MPService.start();
												updateProgress(ListenActivity.this);
												// The listener is registered only once: it pauses on
												// an incoming call or an off-hook state and resumes
												// and restarts the progress loop when the line is
												// idle.
												if (MPService.getReadyListener() == null) {
													MPService.setReadyListener(new MediaPlayerService.ReadyListener() {
														public void onRinging() {
															MPService.pause();
														}

														public void onHook() {
															MPService.pause();
														}

														public void onIdle() {
															MPService.start();
															updateProgress(ListenActivity.this);
														}
													});
												}
											} else {
												MPService.pause();
												btnListen.setChecked(false);
											}
										} catch (IllegalStateException e) {
											mediaPlayer = null;
											MPService.setMplayer();
										}

									} else {
										btnListen.setChecked(false);
										tvwTimeTitle.setText("not load");
									}
									btnListen.setEnabled(true);
									prbPlayWait.setVisibility(View.GONE);
									// The source toggle appears after the first load and shows
									// whether the audio came from local storage (checked) or the
									// server.
									if (btnFromMedia.getVisibility() == View.GONE) {
										btnFromMedia.setVisibility(View.VISIBLE);
										btnFromMedia.setChecked(isLoadMPFrom_SDCard);
									}
								}
							});
						}
					}
				});
				t.start();
			}
			break; 
		case R.id.btnStop_ListenActivity:
			// Stops playback, drops the local player and returns all bars and buttons to their
			// pre-load state; MPService can still be null here if the bind has not finished.
			if (MPService != null)
				MPService.stop();
			mediaPlayer = null;
			skbOnBigPanel.setProgress(0);
			skbOnTitle.setProgress(0);
			skbOnBigPanel.setEnabled(false);
			skbOnTitle.setEnabled(false);
			btnTimed.setEnabled(false);
			btnListen.setChecked(false);
			MediaPlayerService.removeNotification(ListenActivity.this);
			break;
		case R.id.btnTimed_ListenActivity:
			Calendar c = Calendar.getInstance();
			// 24-hour picker starting at the current time; the chosen time goes to
			// onTimeSetListener.
			timePickerDialog = new TimePickerDialog(this, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE), true);
			timePickerDialog.setTitle(R.string.timed);
			if (!timePickerDialog.isShowing())
				timePickerDialog.show();
			break;
		case R.id.tbOpenBigMedia_ListenActivity:
			Animation tabup = AnimationUtils.loadAnimation(ListenActivity.this, R.anim.cp_tabup_top);
			Animation tabdown = AnimationUtils.loadAnimation(ListenActivity.this, R.anim.cp_tabdown_top);
			Animation anim0to180 = AnimationUtils.loadAnimation(ListenActivity.this, R.anim.anim0to180);
			Animation anim180to360 = AnimationUtils.loadAnimation(ListenActivity.this, R.anim.anim180to360);
			// The toggle's new checked state chooses the direction: unchecked collapses the big
			// media panel and shows the small time label, checked does the opposite.
			if (!tbOpenBigMedia.isChecked()) {
				tbOpenBigMedia.startAnimation(anim180to360);
				lltBigmedia.startAnimation(tabup);
				lltBigmedia.setVisibility(View.GONE);
				tvwTimeTitle.setVisibility(View.VISIBLE);
			} else {
				tbOpenBigMedia.startAnimation(anim0to180);
				lltBigmedia.startAnimation(tabdown);
				lltBigmedia.setVisibility(View.VISIBLE);
				tvwTimeTitle.setVisibility(View.GONE);
			}
			break;

		case R.id.btnAction_ListenActivity:
			if (quickAction != null)
				quickAction.show(v);
			break;
		case R.id.tbSearch_ListenActivity:
			evtSearchButton.eventOnBtnSearch();
			break;
		case R.id.ibtVoice_ListenActivity:
			try {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_input));

				startActivityForResult(intent, 1234);
			} catch (Exception e) {
				CustomToast.showRandom(this, R.string.dont_support_this_function);
			}
			break;
		case R.id.btnTranslate_ListenActivity:
			String words = edtWords.getText().toString();
			// Comparing with "" ignoring case is true only for an empty box, so translation is
			// opened only when something was typed.
			if (words.compareToIgnoreCase("") != 0) {
				new Dictionary(ListenActivity.this).openTranslateDictionary(words, mLession.getTitle());
			}
			break;
		}
	}

	// ***********EVENT onKeyDown
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = getIntent();
			String action = in.getAction();
			// Leaving a paused lesson stops the service and removes the notification, while a
			// playing lesson keeps playing; a launch from the notification never stops it.
			if (mediaPlayer != null && !MediaPlayerService.ACTION_OPEN_FORM_NOTIFY.equals(action)) {
				try {
					if (!mediaPlayer.isPlaying()) {
						MPService.stop();
						MediaPlayerService.removeNotification(ListenActivity.this);
					}
				} catch (Exception e) {
					MPService.stop();
					MediaPlayerService.removeNotification(ListenActivity.this);
				}

			}
			// The "stopPlayer" launch starts LessionActivity before this screen finishes.
			if (action != null && action.equals("stopPlayer")) {
				Intent intent = new Intent(ListenActivity.this, LessionActivity.class);
				startActivityForResult(intent, 1);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// ***************On completion
	public void onCompletion(MediaPlayer mp) {
		if (mediaPlayer != null)
			mediaPlayer.pause();
	}

	// ***************on BufferingUpdate
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Buffered percent, 0–100, shown as secondary progress; this listener is attached whenever
		// a player is set up for this lesson.
		skbOnBigPanel.setSecondaryProgress(percent);
		skbOnTitle.setSecondaryProgress(percent);
	}

	// ************************
	SeekBar.OnSeekBarChangeListener	barChangeListener	= new SeekBar.OnSeekBarChangeListener() {

																											public void onProgressChanged(SeekBar seekBar, int progress,
																													boolean fromUser) {

																												// Each bar copies its value to the other so the
																												// title bar and the big-panel bar stay in step.
																												if (seekBar == skbOnTitle) {
																													skbOnBigPanel.setProgress(progress);
																												} else {
																													skbOnTitle.setProgress(progress);
																												}
																											}

																											public void onStartTrackingTouch(SeekBar seekBar) {

																											}

																											public void onStopTrackingTouch(final SeekBar seekBar) {

																												Thread t = new Thread(new Runnable() {
																													public void run() {

																														try {
																															// Duration is divided by 100 first in integer math:
																															// 185,050 ms at progress 50 gives 1,850 * 50 =
																															// 92,500 ms. A missing player throws here and the
																															// exception is swallowed.
																															int seekPos = mediaPlayer.getDuration()
																																	/ 100 * seekBar.getProgress();
																															mediaPlayer.seekTo(seekPos);
																														} catch (Exception e) {

																														}

																													}
																												});
																												t.start();

																											}

																										};
	// ****************on longclick listener
	public boolean onLongClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.txtContent_ListenActivity:
			// A long press passes true, a tap from onTouch passes false, so selectAction can tell
			// the two apart; returning false leaves the long click unconsumed.
			ShowContentUtil.selectAction(ListenActivity.this, mLession, arrToaDo, api, true);
			break;
		}
		return false;
	}

	/** on touch event */
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts fresh: down records the first point and up the second, so a list
			// of two equal points means the finger did not move.
			arrToaDo.clear();
			arrToaDo.add(new ObjPoint(event.getX(), event.getY()));
			// Returning false lets the TextView keep handling the event, so scrolling, clicks and
			// long clicks still fire.
			return false;

		case MotionEvent.ACTION_UP:

			arrToaDo.add(new ObjPoint(event.getX(), event.getY()));
			if (arrToaDo.size() > 1 && arrToaDo.get(0).equal(arrToaDo.get(1))) {
				if (v == tvwContent) {
					ShowContentUtil.selectAction(ListenActivity.this, mLession, arrToaDo, api, false);
					return false;
				}
			}

			return false;
		}
		return false;
	}

	/**
	 * Volatile because it is written on the main thread by onServiceConnected and polled from the
	 * background threads in onCreate.
	 */
	volatile MediaPlayerService							MPService;
	MediaPlayer															mediaPlayer;
	ServiceConnection	MPServiceConnection	= new ServiceConnection() {
		public final void onServiceConnected(ComponentName name, IBinder service) {
			// Binding goes through the service's LocalBinder, so the activity gets the service
			// object itself.
			ListenActivity.this.MPService = ((MediaPlayerService.LocalBinder) service).getService();
		}

		// Nothing is cleared on disconnect, so MPService keeps its last reference.
		public final void onServiceDisconnected(ComponentName name) {

		}
	};
}
