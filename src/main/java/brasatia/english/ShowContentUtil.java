/*
 * Static helpers that drive the lesson text screen. selectAction turns a tap into a word or a
 * sentence and opens the dictionary or the translation dialog. showContent fills the TextView with
 * the English text, a sentence-by-sentence translation, or per-word pronunciation; the download
 * helpers play, queue or refuse a lesson's media. showContent's background workers share the
 * volatile showCount with the UI thread, and any worker or posted update whose captured count is
 * stale drops its output. The pronunciation worker also writes the static sentence, word, html and
 * sentenceIndex fields while holding the class lock.
 */
package brasatia.english;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import brasatia.api.API;
import brasatia.dialog.TranslateDialog;
import brasatia.dictionary.Dictionary;
import brasatia.dictionary.Pronun;
import brasatia.file.DownloadService;
import brasatia.file.Sdcard;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.discuss.DiscussTabsMain;
import brasatia.lb.internet.Internet;
import brasatia.lb.obj.ObjPoint;
import brasatia.lb.obj.Public;
import brasatia.lb.service.LbService;
import brasatia.lb.video.VideoPlayer;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.utils.SharePref;

import java.util.ArrayList;

import vn.perso.application7.R;

@SuppressLint("DefaultLocale")
public class ShowContentUtil {
	static final String tag= ShowContentUtil.class.getName();
	/**
	 * Created when the class loads, so it posts to the Looper of whichever thread first touches
	 * this class; selectAction shows its dialog through it.
	 */
	static Handler mHandler=new Handler();
	/**
	 * Reads the saved select_position preference (0 word, 1 sentence; any other value does
	 * nothing) unless isLongClick forces word mode. Only the first point in arrToaDo is used.
	 * Example: saved 1 and a normal tap opens the sentence dialog, while the same tap held long
	 * opens the word dictionary. An empty arrToaDo throws inside the try and is only logged.
	 */
	public static void selectAction(final Activity activity,final ObjLession mLession,final ArrayList<ObjPoint> arrToaDo,final API api,final boolean isLongClick) {
		if(activity==null || api==null || mLession==null || arrToaDo==null)
			return;
		try {
			int position=0;
			SharePref shp_content=new SharePref(activity);
			position=shp_content.getInt("select_position", 0);
			if(isLongClick)
				position=0;
			if(position==0)//click into word
			{
				ArrayList<String> arrWord = new ArrayList<String>();
				api.getWordAtToaDo(arrWord, (int)arrToaDo.get(0).getX(), (int)arrToaDo.get(0).getY());

				new Dictionary(activity).openTranslateDictionary(arrWord, mLession.getTitle());

			}
			else if(position==1)//click into sentence
			{
				final String sentence = api.getSentenceAtToaDo((int)arrToaDo.get(0).getX(), (int)arrToaDo.get(0).getY()).trim();

				new Thread(
						new Runnable() {
							public void run() {
								String translate=null;
								//find translate for the sentence 
								if(mLession.arrSentence!=null && sentence!=null && !sentence.matches("")) {
									for(int i=0;i<mLession.arrSentence.size();i++)
									{
										String sentenceThis = mLession.arrSentence.get(i);
										// Skipped because every string contains the empty string,
										// so an empty entry would match any tap.
										if(sentenceThis.matches(""))
											continue;
										if(sentenceThis.contains(sentence) || sentence.contains(sentenceThis))
										{
											translate = mLession.arrTranslate.get(i);
											break;
										}
									}
								}
								final String translate_final= translate;
								// Posted even when nothing matched, in which case the dialog gets
								// a null translation.
								mHandler.post(new Runnable() {
									public void run() {
										new TranslateDialog(activity, mLession, sentence, translate_final).show();
									}
								});
							}
						}
						).start();

			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}
	/**
	 * position picks the view: 0 English, 1 translation, 2 pronunciation. setFonts runs before the
	 * try, so a null activity or view throws to the caller instead of being logged.
	 */
	public static void showContent(final Activity activity,int position,TextView tvwContent,ProgressBar progressBar,ObjLession mLession,final API api) {
		if(mLession==null || api==null)
			return;
		setFonts(activity, tvwContent);
		try {
			progressBar.setVisibility(View.GONE);
			// Counting this call makes any running pronunciation loop stop at its next word check
			// before the view is reused, and drops the output earlier workers still have queued.
			final int count=++showCount;

			// Example: position 1 on a lesson with no translation shows a toast and renders the
			// English text as position 0.
			if(position==1 && mLession.getTranslate()==null)//no translation available
			{	
				CustomToast.showRandom(activity, R.string.notranslate);
				position=0;
			}

			if(position==0)//english
			{									
				setFonts(activity, tvwContent);

				if(mLession.getContent()!=null) {

					// Raw newlines become <br /> because fromHtml collapses plain line breaks into
					// spaces.
					Spanned endSpanned = android.text.Html.fromHtml(mLession.getContent().replace("\n", "<br />"));
					tvwContent.setText(endSpanned);
					api.setView(tvwContent);
				}
			}
			else if(position==1) //translation
			{
				if(api!=null) {
					setFonts(activity, tvwContent);
					tvwContent.setText("");
					progressBar.setVisibility(View.VISIBLE);

					new Thread(
							new Runnable() {
								public void run() {in_thread();}
								private void in_thread() {
									synchronized (this) {
										try {
											final StringBuilder translation=new StringBuilder();

											// Each sentence is followed by its translation in blue
											// italics. If arrTranslate is shorter than
											// arrSentence, get throws and the whole translation is
											// only logged, leaving the progress bar visible.
											int len_sentence=mLession.arrSentence.size();
											for(int i=0;i<len_sentence;i++) {
												translation.append(mLession.arrSentence.get(i)+ "<br />");
												translation.append("<i><font  color=\"blue\">"+mLession.arrTranslate.get(i)+"</font></i><br />");
											}

											tvwContent.post(new Runnable() {
												public void run() {
													// A newer showContent call has moved showCount on,
													// so this result belongs to a screen that is no
													// longer shown.
													if(count!=showCount)
														return;
													progressBar.setVisibility(View.GONE);	

													tvwContent.setText(Html.fromHtml(translation.toString()));
													api.setView(tvwContent);

												}
											});

										}
										catch(Exception ex){
											Log.e(tag, ex.toString());
										}

									}

								}

							}
							).start();
				}

			}
			else if(position==2) //pronuncitation
			{
				if(api!=null) {
					setFonts(activity, tvwContent);
					tvwContent.setText("");
					//start pronuncitation
					progressBar.setVisibility(View.VISIBLE);
					html="";
					final Pronun pronon = new Pronun(activity);
					new Thread(
							new Runnable() {
								public void run() {
									in_thread();
								}
								private void in_thread(){

									// The class lock makes a newer pronunciation worker wait until
									// an older one leaves its loop, which happens at the next word
									// once showCount changes. This keeps two workers from writing
									// the shared static fields at once.
									synchronized (ShowContentUtil.class) {
										try {										
											int len_sentence=mLession.arrSentence.size();
											// The count is checked per sentence and per word, so
											// switching positions stops output within one word.
											for(sentenceIndex=0;sentenceIndex<len_sentence && count==showCount;sentenceIndex++) {
												sentence = mLession.arrSentence.get(sentenceIndex);sentence = sentence.trim();
												String[] split=sentence.split(" ");
												html="";
												if(split!=null) {
													int len_word =split.length ;
													for(int j=0;j<len_word && count==showCount;j++) {
														word=split[j];
														// Strips quotes and common punctuation and
														// lowercases the word, so "Hello," is looked up as
														// "hello". A token such as "..." becomes empty and
														// is skipped without output.
														String tWord = word.replace("'", "").replace("\"", "").replace(",", "").replace(".", "").replace("?", "");
														tWord= tWord.replace(";", "").replace("!", "").trim().toLowerCase();
														if(tWord.matches(""))
															continue;
														String pronunciation= pronon.getPronunciation(tWord);
														// Words with no pronunciation show plain. Otherwise
														// only the text before the first comma is shown, so
														// "a,b" appends "a" in small red text after the
														// word.
														if(pronunciation==null || pronunciation.matches("")){
															html+="<font>"+word+"</font>&nbsp";
															continue;
														}
														else {
															String[] p_dialect=pronunciation.split(",");
															html+="<font>"+word+"</font><font color=\"red\"><small>"+p_dialect[0]+"</small></font>&nbsp";
														}
													}

													// keep this sentence's markup; html is rebuilt for the next sentence
													final String sentenceHtml=html;
													// Each sentence is posted on its own, so text
													// appears progressively; the first post that arrives
													// hides the progress bar.
													tvwContent.post(new Runnable() {
														public void run() {
															if(count!=showCount)
																return;
															progressBar.setVisibility(View.GONE);	

															tvwContent.append(Html.fromHtml(sentenceHtml+"<br />"));
															// Reads the shared sentenceIndex when the post runs,
															// not when it was queued. With 5 sentences, setView
															// runs only once the index exceeds 3.
															if(sentenceIndex >len_sentence-2)
																api.setView(tvwContent);
														}
													});
												}
											}

										}
										catch (Exception e) {

										}
									}							
								}

							}
							).start();
				}
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}
	/**
	 * Loads the asset typeface on every call; showContent applies it twice per call.
	 */
	public static void setFonts(Activity activity,TextView view) {
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/constructium.ttf");
		view.setTypeface(tf);
	}

	/**
	 * Checks run in this order: no video name gives a toast, a running DownloadService gives a
	 * warning, no storage gives a toast. After that, an existing file plays in VideoPlayer, and
	 * otherwise a download starts only on Wi-Fi.
	 */
	public static void startDownloadVideo(Activity activity,ObjLession mLession) {

		if(mLession==null)
			return;


		if(mLession.getVideo_Download()==null) {
			CustomToast.showRandom(activity, brasatia.lb.R.string.dont_have_video);
		}
		else {
			// The name joins the app id and lesson id, so a later call can find and play the same
			// file rather than downloading it again.
			String fileName = "video_"+Common.APP_ID+"_"+mLession.getId()+Sdcard.getExtension(mLession.getVideo_Download());
			String folderPath = Sdcard.getPath(Common.VIDEO_FOLDER);
			String url=Common.APP_URL+"/video/"+mLession.getVideo_Download();
			if(!new LbService(activity).isRunning(DownloadService.class.getName()))
			{

				if(!Sdcard.isPresent()){
					CustomToast.showRandom(activity, brasatia.lb.R.string.dont_have_sdcard);
				}
				else {
					if(Sdcard.isExistingFile( folderPath +"/"+fileName))
					{
						//download finished
						String video_path = Sdcard.getPath(Common.VIDEO_FOLDER)+"/"+fileName;

						Intent mIntent;
						mIntent = new Intent();
						mIntent.setClass(activity, VideoPlayer.class);
						mIntent.putExtra("video_path", video_path);
						activity.startActivity(mIntent);
					}
					else {
						if(Internet.connectedWifi(activity)) {//connected wifi
							Intent intent = new Intent();
							intent.putExtra("fileName", fileName);
							intent.putExtra("folderpath", folderPath);
							intent.putExtra("url", url);
							intent.putExtra("title", activity.getString(R.string.download_video)+" "+mLession.getTitle());

							intent.putExtra("class_name", ListenActivity.class.getCanonicalName());
							intent.setClass(activity, DownloadService.class);  
							activity.startService(intent);
						}
						else {
							CustomToast.showRandom(activity, R.string.connect_wifi_to_download);
						}
					}
				}
			}
			else
			{
				CustomToast.showRandom(activity, R.string.downloading_warning);
			}

		}
	}

	/**
	 * Follows the startDownloadVideo flow with some differences. It does not check for a missing
	 * audio name, and an existing file only gives a toast. Any connection, not just Wi-Fi, is
	 * enough, and the URL comes straight from getAudio_Url.
	 */
	public static void startDownloadAudio(Activity activity,ObjLession mLession) {

		if(mLession==null)
			return;

		String fileName = "audio_"+Common.APP_ID+"_"+mLession.getId()+Sdcard.getExtension(mLession.getAudio_Download());
		String folderPath = Sdcard.getPath(Common.AUDIO_FOLDER);
		String url=mLession.getAudio_Url();
		if(!new LbService(activity).isRunning(DownloadService.class.getName()))
		{

			if(!Sdcard.isPresent()) {
				CustomToast.showRandom(activity, brasatia.lb.R.string.dont_have_sdcard);
			}
			else {
				if(Sdcard.isExistingFile(folderPath +"/"+fileName))
					CustomToast.showRandom(activity, R.string.downloaded_file);
				else {

					if(Internet.isConnectedInternet(activity)) {
						Intent intent = new Intent();
						intent.putExtra("fileName", fileName);
						intent.putExtra("folderpath", folderPath);
						intent.putExtra("url", url);
						intent.putExtra("title", activity.getString(R.string.download_audio)+" "+mLession.getTitle());
						intent.putExtra("class_name", ListenActivity.class.getCanonicalName());
						intent.setClass(activity, DownloadService.class);  
						activity.startService(intent);
					}
					else {
						CustomToast.showRandom(activity, R.string.connect_network);
					}
				}
			}
		}
		else {
			CustomToast.showRandom(activity, R.string.downloading_warning);
		}

	}

	public static void startDiscuss(Activity activity,ObjLession mLession) {
		//start Dicuss
		Public.appContent.setContent_id(mLession.getId());
		Intent mIntent;
		mIntent = new Intent(activity, DiscussTabsMain.class);
		activity.startActivityForResult(mIntent, 3);//req activity 3 discuss tabs main

	}
	static String sentence="";
	static String word="";
	/**
	 * volatile so running workers see the UI thread's increments at their next check.
	 */
	static volatile int showCount=0;
	static String html="";
	static int sentenceIndex=0;
}
