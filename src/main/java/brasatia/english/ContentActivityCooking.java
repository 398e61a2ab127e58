/*
 * Shows one lesson as HTML in a WebView. onCreate reads the lesson id and title from the intent
 * extras. A worker thread then loads the lesson, rewrites its img tags through modifyContent, and
 * returns to the UI thread, which hides the progress bar, builds the quick-action menu and loads
 * the HTML. A second thread calls AccountServer login when a stored user is present. The static
 * mLession is written by the worker thread and read by the UI callbacks and menu handlers.
 */
package brasatia.english;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import brasatia.lb.obj.ObjPoint;
import brasatia.lb.obj.Public;
import brasatia.lb.quickaction.ActionItem;
import brasatia.lb.quickaction.QuickAction;
import brasatia.lb.screen.LbScreen;
import brasatia.lb.server.AccountServer;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.utils.SharePref;
import brasatia.utils.Utils;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import vn.perso.application7.R;

@SuppressWarnings("unused")
public class ContentActivityCooking extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, View.OnClickListener,
		View.OnTouchListener {

	static final String tag = ContentActivityCooking.class.getName();

	private Button btnBack, btnACtion;
	private TextView tvwTitle;

	static WebView wvwContent;
	static ProgressBar progressBar;
	/**
	 * Set on the worker thread and read on the UI thread after runOnUiThread, so the menu and
	 * WebView see the loaded lesson.
	 */
	public static ObjLession mLession;
	private LinearLayout lnlAds;
	// tao toa do
	private ArrayList<ObjPoint> arrToaDo = new ArrayList<ObjPoint>();

	int lession_id = 1;
	private String title = "";

	QuickAction quickAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentactivity1);
		Bundle bun = getIntent().getExtras();
		// The caller must supply extras, because getExtras is dereferenced directly; a missing
		// "id" key yields 0 from Bundle.getInt.
		lession_id = bun.getInt("id");
		title = bun.getString("title");

		btnBack = (Button) findViewById(R.id.btnBack_ContentActivity1);
		tvwTitle = (TextView) findViewById(R.id.tvwTitle_ContentActivity1);
		btnACtion = (Button) findViewById(R.id.btnAction_ContentActivity1);

		progressBar = (ProgressBar) findViewById(R.id.prbBar_ContentActivity1);

		wvwContent = (WebView) findViewById(R.id.wvwContent_ContentActivity1);

		lnlAds = (LinearLayout) findViewById(R.id.lnlAds_ContentActivity1);

		btnACtion.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		tvwTitle.setText(title);

		progressBar.setVisibility(View.VISIBLE);

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// Failures are only logged, and runOnUiThread sits outside the try, so the
					// progress bar is hidden even when loading throws.
					mLession = new LessionUtil(ContentActivityCooking.this, Common.DATABASE_NAME).selectLession(lession_id);
					modifyContent();

				} catch (Exception e) {
					Log.e(tag + ":getContent", e.toString());
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (mLession != null) {

							// quickAction stays null until this point, so the null check in
							// onClick keeps the action button inert until the lesson has loaded.
							quickAction = new QuickAction(ContentActivityCooking.this);

							ActionItem itemDownAudio = new ActionItem(1, R.string.download_audio,
									brasatia.lb.R.drawable.ico_downloadmusic);
							ActionItem itemVideo = new ActionItem(3, R.string.video, brasatia.lb.R.drawable.ico_video);
							ActionItem itemFavorite = new ActionItem(6, R.string.favorite, brasatia.lb.R.drawable.ico_favo);
							ActionItem itemDiscuss = new ActionItem(7, R.string.discuss, brasatia.lb.R.drawable.ico_discuss);

							quickAction.addActionItem(itemFavorite);
							quickAction.addActionItem(itemDiscuss);

							// A download link counts only when it is longer than 10 characters. An
							// 8-character value fails the check, so only the favorite and discuss
							// items are added, in that order.
							boolean is_proAudio = mLession != null && mLession.getAudio_Download() != null
									&& mLession.getAudio_Download().length() > 10;
							boolean is_proVideo = mLession != null && mLession.getVideo_Download() != null
									&& mLession.getVideo_Download().length() > 10;
							if (is_proAudio) {
								quickAction.addActionItem(itemDownAudio);
							}
							if (is_proVideo) {
								quickAction.addActionItem(itemVideo);
							}

							quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

								@Override
								public void onItemClick(int pos) {
									// pos is compared with the ids passed to ActionItem (1, 3, 6,
									// 7), not with menu order.
									if (pos == 1) {
										ShowContentUtil.startDownloadAudio(ContentActivityCooking.this, mLession);
									} else if (pos == 3) {
										ShowContentUtil.startDownloadVideo(ContentActivityCooking.this, mLession);
									} else if (pos == 6) {
										int id = mLession.getId();
										// add favorite
										// Favorite toggles. When removeArrInt returns false, the
										// id is put at index 0 so the newest favorite comes first.
										// The whole list is then saved under CAT_VALUE + "favorite".
										if (!Utils.removeArrInt(LessionActivity.arrFavoriteId, id)) {
											LessionActivity.arrFavoriteId.add(0, id);// add vao dau mang
										}
										new SharePref(ContentActivityCooking.this).setArrInt(LessionActivity.arrFavoriteId, Common.CAT_VALUE + "favorite");
									} else if (pos == 7) {
										ShowContentUtil.startDiscuss(ContentActivityCooking.this, mLession);
									}
								}
							});

							// The content has already been rewritten by modifyContent, and with a
							// null base URL the rebuilt img src values are used as they stand.
							wvwContent.loadDataWithBaseURL(null, mLession.getContent(), "text/html", "UTF-8", null);

						}

					}
				});
			}
		});
		thread.start();

		Thread thread2 = new Thread(new Runnable() {

			@Override
			public void run() {
				// This runs independently of the lesson load and only when both the user and the
				// app content are set.
				if (Public.myUser != null && Public.appContent != null) {
					new AccountServer().login(Public.myUser, Public.appContent);
				}

			}
		});
		thread2.start();

	}

	public final void modifyContent() {
		if (mLession != null) {

			Document doc = Parser.parse(mLession.getContent(), "");

			// res is the serialized document, and each img is swapped by plain string replacement
			// of its own HTML. Identical img tags are therefore all replaced on the first pass,
			// and later passes find nothing to change.
			String res = doc.html();

			Elements imgs = doc.select("img");
			LbScreen scr = new LbScreen(this);
			int width = scr.getWidth();

			if (imgs != null && imgs.size() > 0) {
				for (Element img : imgs) {
					String imgHtml = img.toString();
					String src = img.attr("abs:src");
					// Such sources are rebuilt from the last path segment, e.g. ".../a/b/pic.jpg"
					// becomes APP_URL + "/images/pic.jpg".
					if (src.contains("vuivui")) {
						String[] arrSrc = src.split("/");
						if (arrSrc != null && arrSrc.length > 0) {
							src = Common.APP_URL + "/images/" + arrSrc[arrSrc.length - 1];
						}
					}
					// Images are capped at 400 px on wide screens and otherwise get the screen
					// width minus 20, e.g. 360 gives 340. The new tag keeps only width and src.
					int imgWidth = width;
					if (width > 400) {
						imgWidth = 400;
					} else {
						imgWidth = width - 20;
					}
					String tempReplace = "<img width=" + imgWidth + " src=\"" + src + "\" />";
					res = res.replace(imgHtml, tempReplace);

				}
			}
			// The rewritten HTML replaces the stored content, so a second call would process the
			// already rewritten tags.
			mLession.setContent(res);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack_ContentActivity1:
			finish();
			break;
		case R.id.btnAction_ContentActivity1:
			if (quickAction != null) {
				quickAction.show(v);
			}
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the down and up points are kept; a new gesture clears the list first. Returning
			// false leaves the event unconsumed for other handlers.
			arrToaDo.clear();
			float x = event.getX();
			float y = event.getY();
			arrToaDo.add(new ObjPoint(x, y));
			break;
		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			float x1 = event.getX();
			float y1 = event.getY();
			arrToaDo.add(new ObjPoint(x1, y1));

			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Back finishes the activity and reports the key as handled, so the default back handling
		// does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish ung dung
			finish();
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

}
