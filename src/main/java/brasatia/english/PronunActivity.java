/*
 * Shows one pronunciation lesson. onCreate reads the lesson id from the "id" intent extra, loads
 * the lesson through Time on a background thread, and then fills the screen on the UI thread:
 * title, content, an optional image, the sound controls and a quick-action menu. At the end of
 * that UI step it calls doExamples, which parses the lesson's example text into groups on another
 * worker thread and then adds table rows for them on the UI thread. objLession and arrExampleGroup
 * are written by worker threads and read later on the UI thread. quickAction stays null until
 * loading finishes. onTouch turns a tap on the content into an action.
 */
package brasatia.english;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import brasatia.api.API;
import brasatia.data.ProcessData;
import brasatia.dictionary.Dictionary;
import brasatia.lb.imgloader.InitImageLoader;
import brasatia.lb.obj.ObjPoint;
import brasatia.lb.quickaction.ActionItem;
import brasatia.lb.quickaction.QuickAction;
import brasatia.lb.quickaction.QuickAction.OnActionItemClickListener;
import brasatia.obj.Common;
import brasatia.obj.ObjExample;
import brasatia.obj.ObjExampleGroup;
import brasatia.obj.ObjLession;
import brasatia.sound.ExampleSound;
import brasatia.timer.Time;
import brasatia.utils.DialogUtil;
import brasatia.utils.SharePref;
import brasatia.utils.Utils;

import java.util.ArrayList;

import vn.perso.application7.R;

/**
 * Implements OnTouchListener so that onTouch receives the touches registered on tvwContent in
 * onCreate.
 */
public class PronunActivity extends Activity implements OnTouchListener {
	static final String tag = PronunActivity.class.getName();
	/**
	 * Static, so every new onCreate replaces it; it is passed on to ShowContentUtil and
	 * DialogUtil.
	 */
	public static API api = null;
	
	/**
	 * Appended to by the worker in doExamples and read by the UI runnable that follows it; it is
	 * never cleared here.
	 */
	private ArrayList<ObjExampleGroup> arrExampleGroup = new ArrayList<ObjExampleGroup>();
	int lession_id;
	/**
	 * Stays null until the loading thread sets it, and stays null if selectLession throws; every
	 * UI step checks it before use.
	 */
	ObjLession objLession = null;
	
	FrameLayout frlSound;
	Button btnSound;
	private ProgressBar prbSound;
	
	TextView tvwTitle,tvwContent;
	ProgressBar prbProgress;
	/**
	 * Holds the touch points of one gesture: the down point at index 0 and the up point at index
	 * 1.
	 */
	private ArrayList<ObjPoint> arrToaDo = new ArrayList<ObjPoint>();
	QuickAction quickAction;
	ImageView imgPronun;
	private TableLayout tblExample;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pronun);
		tvwTitle = (TextView) findViewById(R.id.tvwTitle_PronunActivity);
		tvwContent = (TextView) findViewById(R.id.tvwContent_PronunActivity);
		imgPronun = (ImageView) findViewById(R.id.imgPronun_PronunActivity);
		tblExample = (TableLayout) findViewById(R.id.tblExample_PronunActivity);
		btnSound = (Button) findViewById(R.id.btnSound_PronunActivity);
		prbProgress = (ProgressBar) findViewById(R.id.prbProgress_PronunActivity);
		prbSound = (ProgressBar) findViewById(R.id.prbSound_PronunActivity);
		frlSound = (FrameLayout) findViewById(R.id.frlSound_PronunActivity);
		
		tvwContent.setOnTouchListener(this);
		tvwContent.setMovementMethod(new ScrollingMovementMethod());
		ShowContentUtil.setFonts(this, tvwTitle);
		api = new API(this);
		// Requires the starting intent to carry extras with an int "id"; otherwise getExtras()
		// gives no bundle to read from.
		lession_id = getIntent().getExtras().getInt("id");
		prbProgress.setVisibility(View.VISIBLE);
		// The database work runs off the UI thread. Any exception is only logged, and the UI
		// runnable below still runs, with objLession possibly null.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Time time = null;
				try {
					time = new Time(getApplicationContext());
					objLession = time.selectLession(lession_id);
					new ProcessData(PronunActivity.this).initArrayTranslation(objLession);
				} catch (Exception e) {
					Log.e(tag, e.toString());
				} finally {
					// Closing in finally releases Time whether or not the select or the
					// translation setup failed.
					if (time != null) time.close();
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The spinner is hidden in every case, including when loading failed.
						prbProgress.setVisibility(View.GONE);
						if (objLession != null) {
							tvwTitle.setText(objLession.getTitle());
							
							int position = 0;
							// Passes position 1 to showContent when the lesson has a translation,
							// and 0 when it does not.
							if (objLession.getTranslate() != null) position = 1;
							ShowContentUtil.showContent(PronunActivity.this, position, tvwContent,prbProgress, objLession,api);
							
							String strUrl = objLession.getImage_Download();
							// Needs at least two characters, so a name such as "a.png" shows the
							// image while a one-character value hides it.
							if (strUrl != null && strUrl.length() > 1) {
								imgPronun.setVisibility(View.VISIBLE);
								InitImageLoader initImageLoader = new InitImageLoader(getApplicationContext());
								// The image URL is built as Common.APP_URL + "/image/" + the
								// lesson's image name.
								String url = Common.APP_URL + "/image/" +  strUrl;
								initImageLoader.init(PronunActivity.this, imgPronun, url);
							} else imgPronun.setVisibility(View.GONE);
							
							// The sound button and its frame are shown only when the lesson has an
							// audio download value.
							if (objLession.getAudio_Download() == null) {
								btnSound.setVisibility(View.GONE);
								frlSound.setVisibility(View.GONE);
							} else {
								btnSound.setVisibility(View.VISIBLE);
								frlSound.setVisibility(View.VISIBLE);
							}
						}
						
						// The menu is built only for a loaded lesson. Otherwise quickAction stays
						// null and actionOnClickListener ignores clicks.
						if (objLession != null) {
							quickAction = new QuickAction(PronunActivity.this);
							// Action ids: 3 = video, 6 = favorite, 5 = show translation
							ActionItem actionItemVideo = new ActionItem(3, R.string.video, brasatia.lb.R.drawable.ico_video);
							ActionItem actionItemFavor = new ActionItem(6, R.string.favorite, brasatia.lb.R.drawable.ico_favo);
							ActionItem actionItemShowTrans = new ActionItem(5, R.string.show_content_title, brasatia.lb.R.drawable.ico_displaytrans);
							
							// Favorite is always added. Video and translation are added only when
							// the lesson has them.
							quickAction.addActionItem(actionItemFavor);
							if (objLession.getVideo_Download() != null) quickAction.addActionItem(actionItemVideo);
							if (objLession.getTranslate() != null) quickAction.addActionItem(actionItemShowTrans);
							
							quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
								
								@Override
								public void onItemClick(int id) {
									if (id == 3) {
										ShowContentUtil.startDownloadVideo(PronunActivity.this, objLession);
									} else if (id == 6) {
										// Toggle: remove if already a favorite, otherwise add to the front
										if (!Utils.removeArrInt(LessionActivity.arrFavoriteId, lession_id)) {
											LessionActivity.arrFavoriteId.add(0, lession_id);
										}
										// The whole shared favorites list is saved under CAT_VALUE
										// + "favorite" after each toggle, so the stored copy
										// matches LessionActivity.arrFavoriteId.
										SharePref pref = new SharePref(PronunActivity.this);
										pref.setArrInt(LessionActivity.arrFavoriteId, Common.CAT_VALUE + "favorite");
									} else if (id == 5) {
										DialogUtil dialogUtil = new DialogUtil(PronunActivity.this);
										dialogUtil.showDialog_ChoiceShowTranslate(tvwContent, prbProgress, objLession, api);
									}
								}
							});
						}
						// Runs on the UI thread after loading. doExamples returns at once if the
						// lesson failed to load.
						doExamples();
					}
				});
			} 
		}).start();
	}
	
	public void onClickBack(View v) {
		finish();
	}
	
	/**
	 * Hides the button and shows the spinner until the download thread ends, which blocks repeat
	 * taps. Playback then starts on the UI thread.
	 */
	public void onSoundClickListener(View v) {
		btnSound.setVisibility(View.GONE);
		prbSound.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final ExampleSound exampleSound = new ExampleSound(getApplicationContext());
				exampleSound.download(objLession);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						prbSound.setVisibility(View.GONE);
						btnSound.setVisibility(View.VISIBLE);
						exampleSound.play(objLession);
					}
				});
			}
		}).start();
	}
	
	/**
	 * The worker splits the example text into lines. A line containing "!!!! Examples !!!!" gets
	 * the localized example title, and a line containing "***" or "###" becomes a title with the
	 * four-character markers removed. The line after each title holds the entries, which are
	 * looked up with time.selectExamples. Lines that are not titles are skipped.
	 */
	public final void doExamples() {
		if (objLession == null) return;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Time time = null;
				try {
					time = new Time(getApplicationContext());
					if (objLession.getExample() != null)  {
						String[] strSplit = objLession.getExample().split(System.getProperty("line.separator"));
						int size = strSplit.length;
						for (int i = 0; i < size; i++) {
							String str = strSplit[i];
							ObjExampleGroup objExampleGroup = new ObjExampleGroup();
							boolean isShowTitle = false;
							String strTitle = null;
							if (str.contains("!!!! Examples !!!!")) {
								isShowTitle = true;
								strTitle = getString(R.string.example);
							} else if (str.contains("***")) {
								// A trace: "**** Vowels ****" contains "***" and becomes the title
								// "Vowels" once both "****" runs are removed.
								strTitle = str.replace("****", "").trim();
								isShowTitle = true;
							} else if (str.contains("###")) {
								strTitle = str.replace("####", "").trim();
								isShowTitle = true;
							}
							if (isShowTitle) {
								objExampleGroup.setTitle(strTitle);
								// The line after a title holds its entries separated by ';'
								String[] arrWord = strSplit[++i].split(";");

								if (arrWord != null) {
									ArrayList<ObjExample> arrExample = new ArrayList<ObjExample>();
									time.selectExamples(arrExample, arrWord);
									objExampleGroup.setArrExample(arrExample);
								}
								arrExampleGroup.add(objExampleGroup);
							}
						}
					}
				} catch (Exception e) {
					Log.e(tag, e.toString());
				} finally {
					if (time != null) time.close();
				}
				// Runs even after an exception, so any groups parsed before the failure are
				// displayed.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Each group adds one header row with its title, then one row for each
						// example.
						if (arrExampleGroup != null) {
							ObjExampleGroup objExampleGroup;
							TableRow tr;
							int row_index = 0;
							int size = arrExampleGroup.size();
							for (int j = 0; j < size; j++) {
								objExampleGroup = arrExampleGroup.get(j);
								tr = new TableRow(PronunActivity.this);
								// row_index gives unique, increasing ids. For the first group, the
								// header row gets 1, its title view gets 2, and its example rows
								// start at 3.
								tr.setId(++row_index);
								TableRow.LayoutParams params = new TableRow.LayoutParams(
										TableRow.LayoutParams.MATCH_PARENT, 
										TableRow.LayoutParams.WRAP_CONTENT);
								// The header row's layout params are given a span of 4.
								params.span = 4;
								tr.setLayoutParams(params);
								
								TextView tvw = new TextView(PronunActivity.this);
								tvw.setId(++row_index);
								tvw.setText(objExampleGroup.getTitle());
								ShowContentUtil.setFonts(PronunActivity.this, tvw);
								tvw.setTextColor(Color.BLACK);
								tvw.setTextSize(TypedValue.COMPLEX_UNIT_DIP,19);
								tvw.setLayoutParams(new TableRow.LayoutParams(
										TableRow.LayoutParams.WRAP_CONTENT, 
										TableRow.LayoutParams.WRAP_CONTENT));
								tr.addView(tvw);
								
								// Add to Table
								tblExample.addView(tr,new TableLayout.LayoutParams(
										TableLayout.LayoutParams.FILL_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT));
								
								final ArrayList<ObjExample> arrExample = objExampleGroup.getArrExample();
								if (arrExample != null) {
									for (final ObjExample example : arrExample) {
										tr = new TableRow(PronunActivity.this);
										tr.setId(++row_index);
										tr.setLayoutParams(new TableRow.LayoutParams(
												TableRow.LayoutParams.MATCH_PARENT, 
												TableRow.LayoutParams.WRAP_CONTENT));
										
										LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										// Inflated without a parent, then placed in its own
										// TableRow below.
										View viewItem = inflater.inflate(R.layout.example_item, null);
										TextView tvwWord = (TextView) viewItem.findViewById(R.id.tvwWord_ExampleItem);
										tvwWord.setText(example.getWord());
										// Tapping a word opens the dictionary with that word and
										// the lesson title.
										tvwWord.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Dictionary dictionary = new Dictionary(PronunActivity.this);
												dictionary.openTranslateDictionary(example.getWord(), objLession.getTitle());
											}
										});
										TextView tvwPron = (TextView) viewItem.findViewById(R.id.tvwPronun_ExampleItem);
										ShowContentUtil.setFonts(PronunActivity.this, tvwPron);
										tvwPron.setText(example.getPronun());
										TextView tvwTrans = (TextView) viewItem.findViewById(R.id.tvwTranslate_ExampleItem);
										tvwTrans.setText(example.getTranslate());
										final Button button = (Button) viewItem.findViewById(R.id.btnAudio_ExampleItem);
										final ProgressBar bar = (ProgressBar) viewItem.findViewById(R.id.prbAudio_ExampleItem);
										// Each example's audio button uses the same pattern as the
										// lesson sound: hide the button, show the bar, download on
										// a thread, then restore both and play on the UI thread.
										button.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												final ExampleSound sound = new ExampleSound(getApplicationContext());
												bar.setVisibility(View.VISIBLE);
												button.setVisibility(View.GONE);
												new Thread(new Runnable() {
													
													@Override
													public void run() {
														sound.download(example);
														runOnUiThread(new Runnable() {
															
															@Override
															public void run() {
																bar.setVisibility(View.GONE);
																button.setVisibility(View.VISIBLE);
																sound.play(example);
															}
														});
													}
												}).start();
												
											}
										});
										tr.addView(viewItem);
										
										tblExample.addView(tr,new TableLayout.LayoutParams(
												TableLayout.LayoutParams.FILL_PARENT,
												TableLayout.LayoutParams.WRAP_CONTENT));
									}
								}
							}
						}
					}
				});
				
			}
		}).start();
	}
	
	/**
	 * Before the lesson loads, or if it failed to load, quickAction is null and the click does
	 * nothing.
	 */
	public void actionOnClickListener(View view) {
		if (quickAction != null)
			quickAction.show(view);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clearing on down starts each gesture fresh, so the up point always lands at index 1.
			arrToaDo.clear();
			arrToaDo.add(new ObjPoint(event.getX(), event.getY()));
			break;
			
		case MotionEvent.ACTION_UP:
			arrToaDo.add(new ObjPoint(event.getX(), event.getY()));
			// A tap (no movement between down and up) on the content opens the action
			if (arrToaDo.size() > 1) {
				if (arrToaDo.get(0).equal(arrToaDo.get(1))) {
					// Acts only when the touch target is tvwContent, passing both recorded points
					// with false.
					if (v == tvwContent) ShowContentUtil.selectAction(PronunActivity.this, objLession, arrToaDo, api, false);
				}
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the text view's ScrollingMovementMethod
		// still scrolls the content.
		return false;
	}
	
}
