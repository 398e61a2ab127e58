/*
 * Plays a lesson's audio through a bound MediaPlayerService and shows its progress, an A–B repeat
 * range and a timed alarm. onCreate picks the song id from the intent, wires the buttons, then
 * starts and binds the service on a background thread. Once the binder arrives, it restores the
 * display on the UI thread when the service already holds this song or the screen was opened from
 * the notification. The listen button loads audio into the service on a worker thread, then starts
 * or pauses it and schedules ProgressUpdater, which refreshes the display each second and applies
 * the repeat range. mediaPlayer, song_id, repeatStart and repeatEnd are shared with
 * ProgressUpdater, and the static mLession must be set before the listen or action buttons are
 * used, since both read it.
 */
package brasatia.english;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import brasatia.api.API;
import brasatia.file.Sdcard;
import brasatia.lb.dialog.DIalogCheckWifi;
import brasatia.lb.internet.Internet;
import brasatia.lb.obj.Public;
import brasatia.lb.quickaction.ActionItem;
import brasatia.lb.quickaction.QuickAction;
import brasatia.lb.server.AccountServer;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.service.MediaPlayerService;
import brasatia.utils.SharePref;
import brasatia.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import vn.perso.application7.R;

public class ChinaActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, View.OnClickListener {
	private static final String tag = ChinaActivity.class.getName();

	public static API api = null;
	private Button btnACtion;
	private Button btnBack;
	private Button btnRepeatEnd;
	private Button btnRepeatStart;
	private Button btnStop;
	ToggleButton btnListen;
	Button btnTimed;
	private static ProgressBar prbPlayWait;
	private LinearLayout lnlAds;
	/**
	 * Written by the service connection on the main thread and polled by the background loop in
	 * onCreate; volatile makes that write visible to the loop.
	 */
	volatile MediaPlayerService MPService;
	/**
	 * The service's player once a track is loaded here; null means nothing is loaded, which the
	 * listen, stop, repeat and back-key code all test.
	 */
	MediaPlayer mediaPlayer;
	public static ObjLession mLession;
	private QuickAction quickAction;
	SeekBar skbOnBigPanel;
	ToggleButton tbRepeatRefresh;
	TextView tvwTimeTitle;
	/**
	 * Compared with MPService.getIdSong() to decide whether the track the service holds belongs to
	 * this screen.
	 */
	int song_id = 1;
	/**
	 * Static, so a later launch without extras reuses the last id that arrived through the "id"
	 * extra; it is 0 until first set.
	 */
	private static int FM_MEDIA_ID;
	final Handler handler = new Handler();
	/**
	 * The connection only stores the service taken from the binder; a disconnect leaves MPService
	 * unchanged.
	 */
	ServiceConnection MPServiceConnection = new ServiceConnection() {
		public final void onServiceConnected(ComponentName name,
				IBinder service) {
			ChinaActivity.this.MPService = ((MediaPlayerService.LocalBinder) service)
					.getService();
		}

		public final void onServiceDisconnected(ComponentName name) {
		}
	};

	private ImageView imgAnim;

	private TextView tvwName;

	SeekBar.OnSeekBarChangeListener barChangeListener = new android.widget.SeekBar.OnSeekBarChangeListener() {
		public final void onProgressChanged(SeekBar seekBar,
				int progress, boolean fromUser) {
		}

		public final void onStartTrackingTouch(SeekBar seekBar) {
		}

		// Seeks on a worker thread once the drag ends; exceptions, such as mediaPlayer still being
		// null, are swallowed, so the bar moves without a seek.
		public final void onStopTrackingTouch(final SeekBar seekBar) {
			new Thread(new Runnable() {

				public final void run() {
					try {
						// The duration is divided first in integer arithmetic: 245000 ms at
						// progress 50 gives 2450 * 50 = 122500 ms, and with a maximum of 99 the
						// seek lands at most at 99% of the track.
						int seekPos = (ChinaActivity.this.mediaPlayer.getDuration() / 100) *
								seekBar.getProgress();
						ChinaActivity.this.mediaPlayer.seekTo(seekPos);
						return;
					} catch (Exception e) {
					}
				}
			}).start();

		}
	};

	/**
	 * Reads the song id, binds the views and listeners, starts the bind thread and a login thread,
	 * and builds the quick action menu.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_china);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String action = intent.getAction();

		// lấy dữ liệu từ bên ngoài truyền vào
		if (extras == null) {
			// No extras gives the stored id; extras with any action other than opening from the
			// notification give the "id" extra, which is also stored; the notification action
			// gives the SONGID extra, which is not stored.
			song_id = FM_MEDIA_ID;
		} else if ((action == null) || (!action.equals(MediaPlayerService.ACTION_OPEN_FORM_NOTIFY))) {
			song_id = extras.getInt("id");
			FM_MEDIA_ID = song_id;
		} else {
			song_id = extras.getInt(MediaPlayerService.SONGID);
		}

		btnACtion = (Button) findViewById(R.id.btnAction_ListenChina);
		btnTimed = (Button) findViewById(R.id.btnTimed_ListenChina);
		prbPlayWait = (ProgressBar) findViewById(R.id.prbPlayWait_ListenChina);
		btnListen = (ToggleButton) findViewById(R.id.btnListen_ListenChina);
		btnStop = (Button) findViewById(R.id.btnStop_ListenChina);
		btnBack = (Button) findViewById(R.id.btnBack_ListenChina);
		tvwTimeTitle = (TextView) findViewById(R.id.tvwTime_ListenChina);
		tvwTimeArlam = (TextView) findViewById(R.id.tvwTimeAralm_ListenChina);
		lnlAds = (LinearLayout) findViewById(R.id.lnlAds_ListenChina);
		tvwName = (TextView) findViewById(R.id.tvwName_ListenChina);
		skbOnBigPanel = (SeekBar) findViewById(R.id.skbRepeat_ListenChina);

		btnRepeatStart = (Button) findViewById(R.id.btnRepeatStart_ListenChina);
		btnRepeatEnd = (Button) findViewById(R.id.btnRepeatEnd_ListenChina);
		tbRepeatRefresh = (ToggleButton) findViewById(R.id.tbRepeatRefresh_ListenChina);

		imgAnim = (ImageView) findViewById(R.id.imgMuiscAnim_ListenChina);

		// Stays disabled until a player is attached, either in the bind callback below or after a
		// successful load.
		skbOnBigPanel.setEnabled(false);

		btnRepeatStart.setOnClickListener(this);
		btnRepeatEnd.setOnClickListener(this);
		tbRepeatRefresh.setOnClickListener(this);
		btnListen.setOnClickListener(this);
		btnTimed.setOnClickListener(this);
		btnACtion.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		// With a maximum of 99, progress reads as a percentage and matches the percent values
		// computed from position over duration; the SeekBar clamps a computed 100 to 99.
		skbOnBigPanel.setMax(99);
		skbOnBigPanel.setOnSeekBarChangeListener(barChangeListener);
		// tao hinh anim music
		Animation anim = AnimationUtils.loadAnimation(ChinaActivity.this, R.anim.scale_music);
		imgAnim.startAnimation(anim);

		new Thread(new Runnable() {

			@Override
			public final void run() {
				synchronized (this) {
					startService(new Intent(ChinaActivity.this, MediaPlayerService.class));
					bindService(new Intent(ChinaActivity.this, MediaPlayerService.class),
							MPServiceConnection, BIND_AUTO_CREATE);
					// Binding completes asynchronously, so the block is posted once MPService is
					// set or the screen closes.
					try {
						while (MPService == null && !isFinishing())
							Thread.sleep(100);
					} catch (InterruptedException e) {
						Log.e(tag, e.toString());
					}
					// On the UI thread there are three cases: "stopPlayer", opening from the
					// notification, or the service already holding this song; any other song
					// leaves the screen idle until listen is tapped.
					runOnUiThread(new Runnable() {

						public void run() {
							if (MPService != null) {
								mediaPlayer = MPService.getMplayer();
								if (mediaPlayer != null) {
									String action = getIntent().getAction();
									// Adopts the service's song id and pauses playback, skipping
									// the display refresh entirely.
									if (action != null && action.equals("stopPlayer")) {
										song_id = MPService.getIdSong();
										if (mediaPlayer.isPlaying()) {
											mediaPlayer.pause();

										}
										return;
									}
									// Mở từ nút mở trên Notification
									else if (action != null
											&& action
													.equals(MediaPlayerService.ACTION_OPEN_FORM_NOTIFY)) {
										song_id = MPService.getIdSong();
										btnTimed.setEnabled(true);
										skbOnBigPanel.setEnabled(true);
										mediaPlayer.setOnBufferingUpdateListener(ChinaActivity.this);

										try {
											if (mediaPlayer != null) {
												// Position 30000 ms of 120000 ms gives 0.25 * 100 =
												// 25 on the seek bar.
												int percent = (int) ((float) mediaPlayer
														.getCurrentPosition()
														/ mediaPlayer
																.getDuration() * 100.0F);
												skbOnBigPanel.setProgress(percent);
												int currentTime = mediaPlayer
														.getCurrentPosition();
												int totalTime = mediaPlayer.getDuration();
												// mmss() formats in UTC, and minutes wrap past an
												// hour, so 65:00 shows as 05:00.
												String currentT = mmss()
														.format(new Date(currentTime));
												String totalT = mmss()
														.format(new Date(totalTime));
												tvwTimeTitle.setText(currentT + "/" + totalT);
												if (mediaPlayer.isPlaying()) {
													// The refresh chain only starts while playing; each
													// ProgressUpdater posts the next one.
													ProgressUpdater progressUpdater = new ProgressUpdater(
															ChinaActivity.this);
													handler.postDelayed(progressUpdater, 1000);
												}
												// A repeatEnd of 0 means no end is set; otherwise,
												// if playback has already passed the end, it jumps
												// back to repeatStart.
												if (repeatEnd != 0 && tbRepeatRefresh.isChecked()) {
													if (repeatEnd < mediaPlayer
															.getCurrentPosition()) {
														mediaPlayer.seekTo(repeatStart);
													}
												}
											}
										} catch (Exception e) {
										}
										btnListen.setEnabled(true);
										if (mediaPlayer.isPlaying()) {
											btnListen.setChecked(true);
										} else {
											btnListen.setChecked(false);
										}
									} else if (MPService.getIdSong() == song_id) {
										btnTimed.setEnabled(true);
										skbOnBigPanel.setEnabled(true);
										btnListen.setChecked(true);

										MPService.start();
										mediaPlayer.setOnBufferingUpdateListener(ChinaActivity.this);
										try {

											if (mediaPlayer != null) {
												int percent = (int) ((float) mediaPlayer
														.getCurrentPosition()
														/ mediaPlayer
																.getDuration() * 100.0F);
												skbOnBigPanel.setProgress(percent);
												int currentTime = mediaPlayer
														.getCurrentPosition();
												int totalTime = mediaPlayer.getDuration();
												String currentT = mmss()
														.format(new Date(currentTime));
												String totalT = mmss()
														.format(new Date(totalTime));
												tvwTimeTitle.setText(currentT + "/" + totalT);
												if (mediaPlayer.isPlaying()) {
													ProgressUpdater mUpdater = new ProgressUpdater(
															ChinaActivity.this);
													handler.postDelayed(mUpdater, 1000);
												}
												if (repeatEnd != 0 && tbRepeatRefresh.isChecked()) {
													if (repeatEnd < mediaPlayer
															.getCurrentPosition()) {
														mediaPlayer.seekTo(repeatStart);
													}
												}
											}
										} catch (Exception e) {
										}
										btnListen.setEnabled(true);
									}
								}
							}
						}
					});
				}

			}
		}).start();

		// login myUser
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (Public.myUser != null && Public.appContent != null) {
					AccountServer server = new AccountServer();
					server.login(Public.myUser, Public.appContent);
				}
			}
		}).start();
		// Item id 1 downloads the lesson's audio and id 2 toggles it in the favorites; onItemClick
		// dispatches on these ids.
		quickAction = new QuickAction(this);
		ActionItem downA = new ActionItem(1, R.string.download_audio,
				brasatia.lb.R.drawable.ico_downloadmusic);
		ActionItem favoriteA = new ActionItem(2, R.string.favorite, brasatia.lb.R.drawable.ico_favo);
		quickAction.addActionItem(downA);
		quickAction.addActionItem(favoriteA);
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public final void onItemClick(int actionId) {
				if (actionId == 1) {
					ShowContentUtil.startDownloadAudio(ChinaActivity.this, mLession);
				} else if (actionId == 2) {
					int lessionId = mLession.getId();
					// When removeArrInt reports nothing removed, the id is added at the front.
					// Either way the whole list is saved under CAT_VALUE + "favorite".
					if (!Utils.removeArrInt(LessionActivity.arrFavoriteId, lessionId)) {
						LessionActivity.arrFavoriteId.add(0, lessionId);
					}
					SharePref pref = new SharePref(ChinaActivity.this);
					pref.setArrInt(LessionActivity.arrFavoriteId, Common.CAT_VALUE + "favorite");
				}

			}
		});

	}

	/**
	 * Each button is dispatched by view id; ids not listed fall to default and do nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				return;

			case R.id.btnBack_ListenChina:
				finish();
				return;

			case R.id.btnAction_ListenChina:
				this.quickAction.show(view);
				return;

			case R.id.btnListen_ListenChina:

				// Before the bind connects there is no player to work with: the tap is undone.
				if (MPService == null) {
					btnListen.setChecked(false);
					return;
				}
				// For a different song, the button is disabled and the spinner shown until the
				// worker's UI step re-enables it. For the same song, the worker toggles between
				// play and pause.
				if (MPService.getIdSong() != song_id) {
					btnListen.setChecked(false);
					btnListen.setEnabled(false);
					prbPlayWait.setVisibility(View.VISIBLE);
				} else {
					btnListen.setChecked(true);
				}

				// Without a connection, the code goes on only when a player is already attached or
				// the lesson's audio was downloaded.
				if (Internet.isConnectedInternet(this) || mediaPlayer != null
						|| LessionActivity.arrDownloadId_Audio.contains(song_id)) {
					new Thread(new Runnable() {
						public final void run() {
							synchronized (this) {
								// When the service holds another song, it is stopped, its player
								// is cleared and its notification is removed, so the block below
								// loads this lesson fresh.
								if (MPService.getMplayer() != null) {
									if (MPService.getIdSong() != song_id) {
										MPService.stop();
										MPService.setMplayer();
										mediaPlayer = null;
										MediaPlayerService.removeNotification(ChinaActivity.this);
									}
								}
								// A player is loaded only when none is attached; otherwise
								// loadSuccess is set to true and the UI step just toggles play and
								// pause.
								if (mediaPlayer == null) {
									String urlMedia = null;
									// kiem tra download hoac tu trong sdcard ----------------

									if (LessionActivity.arrDownloadId_Audio.contains(mLession
											.getId())) {
										// Downloaded copies are named as the audio download saves
										// them: "audio_" + APP_ID + "_" + lesson id + the extension,
										// for example audio_9_12.mp3 in AUDIO_FOLDER. If that file
										// is missing, the remote URL is used.
										String nameFile = Sdcard.getPath(Common.AUDIO_FOLDER)
												+ "/audio_" + Common.APP_ID + "_"
												+ mLession.getId()
												+ Sdcard.getExtension(mLession.getAudio_Download());
										if (Sdcard.isExistingFile(nameFile)) {
											isLoadMPFrom_SDCard = true;
											urlMedia = nameFile;
										}
									}
									if (urlMedia == null) {
										isLoadMPFrom_SDCard = false;
										urlMedia = mLession.getAudio_Url();
									}

									// The service's song id is updated even when the load fails,
									// so the next tap for this song skips the spinner.
									loadSuccess = MPService.putMedia(urlMedia);
									MPService.setIdSong(song_id);
									if (loadSuccess) {// mplayer kooj null
										mediaPlayer = MPService.getMplayer();
										mediaPlayer
												.setOnBufferingUpdateListener(ChinaActivity.this);
									} else {
										mediaPlayer = null;
									}
								} else {
									loadSuccess = true;
								}

								// loadSuccess and mediaPlayer are written above before this post,
								// so the UI step reads the worker's results.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (mediaPlayer != null && loadSuccess) {
											btnTimed.setEnabled(true);
											skbOnBigPanel.setEnabled(true);
											try {
												// When not playing, it adds the notification, starts
												// playback and refreshes the display; when playing,
												// it pauses, so the button acts as a play/pause
												// toggle.
												if (!mediaPlayer.isPlaying()) {
													MediaPlayerService.addNotification(
															ChinaActivity.this,
															mLession.getTitle(), song_id);
													btnListen.setChecked(true);
													MPService.start();
													try {
														if (mediaPlayer != null) {
															int percent = (int) ((float) mediaPlayer
																	.getCurrentPosition()
																	/ mediaPlayer.getDuration() * 100.0F);
															skbOnBigPanel.setProgress(percent);
															int currentTime = mediaPlayer
																	.getCurrentPosition();
															int totalTime = mediaPlayer.getDuration();
															String currentT = mmss().format(new Date(
																	currentTime));
															String totalT = mmss()
																	.format(new Date(totalTime));
															tvwTimeTitle.setText(currentT + "/"
																	+ totalT);
															if (mediaPlayer.isPlaying()) {
																ProgressUpdater mUpdater = new ProgressUpdater(
																		ChinaActivity.this);
																handler.postDelayed(mUpdater, 1000);
															}

															if (repeatEnd != 0
																	&& tbRepeatRefresh.isChecked()) {
																if (repeatEnd < mediaPlayer
																		.getCurrentPosition()) {
																	mediaPlayer.seekTo(repeatStart);
																}
															}
														}
													} catch (Exception e) {
													}
													// Installed only once per service: onRinging and
													// onHook pause playback, and onIdle restarts it and
													// refreshes the display, including the repeat jump.
													if (MPService.getReadyListener() == null) {
														MPService
																.setReadyListener(new MediaPlayerService.ReadyListener() {

																	@Override
																	public void onRinging() {
																		MPService.pause();
																	}

																	@Override
																	public void onIdle() {
																		MPService.start();
																		try {
																			if (mediaPlayer != null) {
																				int percent = (int) ((float) mediaPlayer
																						.getCurrentPosition()
																						/ mediaPlayer
																								.getDuration() * 100.0F);
																				skbOnBigPanel
																						.setProgress(percent);
																				int currentTime = mediaPlayer
																						.getCurrentPosition();
																				int totalTime = mediaPlayer
																						.getDuration();
																				String currentT = mmss()
																						.format(new Date(
																								currentTime));
																				String totalT = mmss()
																						.format(new Date(
																								totalTime));
																				tvwTimeTitle
																						.setText(currentT
																								+ "/"
																								+ totalT);
																				if (mediaPlayer
																						.isPlaying()) {
																					ProgressUpdater mUpdater = new ProgressUpdater(
																							ChinaActivity.this);
																					handler.postDelayed(
																							mUpdater,
																							1000);
																				}

																				if (repeatEnd != 0
																						&& tbRepeatRefresh
																								.isChecked()) {
																					if (repeatEnd < mediaPlayer
																							.getCurrentPosition()) {
																						mediaPlayer
																								.seekTo(repeatStart);
																					}
																				}
																			}
																		} catch (Exception e) {
																		}
																	}

																	@Override
																	public void onHook() {
																		MPService.pause();
																	}
																});
													}
												} else {
													MPService.pause();
													btnListen.setChecked(false);
												}
											} catch (IllegalStateException e) {
												// The player is dropped on both sides, so the next
												// tap loads it again.
												mediaPlayer = null;
												MPService.setMplayer();
											}
										} else {
											// A failed load leaves the button unchecked and shows
											// "not load" instead of times.
											btnListen.setChecked(false);
											tvwTimeTitle.setText("not load");
										}
										btnListen.setEnabled(true);
										prbPlayWait.setVisibility(View.GONE);
									}

								});
							}

						}
					}).start();
				} else {

					// Reached only when there is no connection, no attached player and no
					// downloaded copy.
					new DIalogCheckWifi(ChinaActivity.this, (byte) 0).show();
					btnListen.setEnabled(true);
					prbPlayWait.setVisibility(View.GONE);

				}
				return;

			case R.id.btnTimed_ListenChina:
				// The picker opens at the current hour and minute in 24-hour mode;
				// onTimeSetListener handles the choice.
				Calendar calendar = Calendar.getInstance();
				timePickerDialog = new TimePickerDialog(ChinaActivity.this, onTimeSetListener,
						calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

				timePickerDialog.setTitle(R.string.timed);
				if (!timePickerDialog.isShowing())
					timePickerDialog.show();
				return;

			case R.id.btnStop_ListenChina:
				// Stops and clears the player, resets and disables the seek bar and timed button,
				// and removes the notification; the repeat markers keep their values.
				if (MPService != null)
					MPService.stop();
				mediaPlayer = null;
				skbOnBigPanel.setProgress(0);
				skbOnBigPanel.setEnabled(false);
				btnTimed.setEnabled(false);
				btnListen.setChecked(false);
				MediaPlayerService.removeNotification(ChinaActivity.this);

				return;
			case R.id.btnRepeatStart_ListenChina:
				if (mediaPlayer != null) {
					// Stores the current position in ms and shows it as mm:ss on the button.
					repeatStart = mediaPlayer.getCurrentPosition();
					String timestart = mmss().format(new Date(repeatStart));
					btnRepeatStart.setText(timestart);
					btnRepeatStart.setTextColor(getResources().getColor(R.color.bluenhat4));
				}
				return;
			case R.id.btnRepeatEnd_ListenChina:
				if (mediaPlayer != null) {
					// Any nonzero value turns on the repeat check; a marker set at exactly 0 ms
					// counts as unset.
					repeatEnd = mediaPlayer.getCurrentPosition();
					String timeend = mmss().format(new Date(repeatEnd));
					btnRepeatEnd.setText(timeend);
					btnRepeatEnd.setTextColor(getResources().getColor(R.color.bluenhat4));

				}
				return;

		}
	}

	protected void onDestroy() {
		// The service was also started with startService, so unbinding here does not stop it.
		unbindService(MPServiceConnection);
		super.onDestroy();
	}

	public void onCompletion(MediaPlayer mp) {
		if (mediaPlayer != null) {
			// Pausing keeps mediaPlayer non-null, so the player stays attached after the track
			// ends.
			mediaPlayer.pause();
		}
	}

	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		// The buffered percentage, from 0 to 100, is drawn as the bar's secondary progress.
		skbOnBigPanel.setSecondaryProgress(percent);
	}

	/** "mm:ss" for a player time in ms, in UTC: a zone offset of part of an hour would shift it. */
	static SimpleDateFormat mmss() {
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter;
	}

	/**
	 * Repeat markers are positions in ms; ProgressUpdater and the refresh blocks read them.
	 */
	int repeatStart = 0;
	int repeatEnd = 0;
	private TextView tvwTimeArlam;
	private boolean isLoadMPFrom_SDCard = false;
	private TimePickerDialog timePickerDialog;
	/**
	 * Set by the listen worker thread and read by the UI step it posts afterwards.
	 */
	boolean loadSuccess = false;
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar calNow = Calendar.getInstance();
			Calendar calSet = (Calendar) calNow.clone();
			// Seconds and ms are zeroed, so picking the current minute compares as earlier than
			// now. For example, at 22:30 a choice of 07:00 becomes 07:00 tomorrow.
			calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calSet.set(Calendar.MINUTE, minute);
			calSet.set(Calendar.SECOND, 0);
			calSet.set(Calendar.MILLISECOND, 0);

			if (calSet.compareTo(calNow) <= 0) {
				// Today Set time passed, count to tomorrow
				calSet.add(Calendar.DATE, 1);
			}

			// The label shows the hour and minute in the device's zone; AlarmReceiver then
			// schedules calSet.
			tvwTimeArlam.setText(calSet.getTime().getHours() + ":" + calSet.getTime().getMinutes());
			AlarmReceiver.setAlarm(ChinaActivity.this, calSet);
		}
	};

	/**
	 * Back stops the service and removes the notification only if the screen was not opened from
	 * the notification and the player is paused or its state check throws; otherwise playback goes
	 * on. A "stopPlayer" launch opens LessionActivity before finishing. Other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String actionIntent = getIntent().getAction();
			// khong mở từ notification
			if (mediaPlayer != null
					&& !MediaPlayerService.ACTION_OPEN_FORM_NOTIFY.equals(actionIntent)) {
				try {
					if (!mediaPlayer.isPlaying()) {
						// đang dừng.
						MPService.stop();
						MediaPlayerService.removeNotification(ChinaActivity.this);
					}
				} catch (Exception e) {
					MPService.stop();
					MediaPlayerService.removeNotification(ChinaActivity.this);
				}
			}
			// stop player
			String actionIntentStopPlayer = "stopPlayer";
			if (actionIntent != null && actionIntent.equals(actionIntentStopPlayer)) {
				Intent intent = new Intent(ChinaActivity.this, LessionActivity.class);
				startActivityForResult(intent, 1);
			}
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
