/*
 * Shows a dialog with one sentence and its translation, and lets the user look up tapped words or
 * fetch a machine translation. The constructor builds the views, fills the two language pickers
 * and wires the listeners; show() then displays the dialog. A tap on either text view is detected
 * by comparing the touch-down and touch-up points, and the word under it is sent to Dictionary
 * together with the lesson title. The machine translate button runs an HTTP request on a worker
 * thread and posts the result back to the translation view. The chosen language positions are
 * saved to shared preferences and restored the next time the pickers are filled.
 */
package brasatia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import brasatia.api.API;
import brasatia.dictionary.Dictionary;
import brasatia.lb.app.LbApp;
import brasatia.lb.customview.PopupSpinnerView;
import brasatia.lb.http.LbHttp;
import brasatia.lb.obj.ObjPoint;
import brasatia.lb.sharepref.LbSharePref;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.utils.DialogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import vn.perso.application7.R;

public class TranslateDialog {

	/** get coordinates view in page... */
	private ArrayList<ObjPoint> arrToaDo;

	private Dialog dialog;
	private Activity mActivity;

	private LinearLayout lnlLanguage;
	private Button btnMachineTranslate, btnClose;

	private TextView tvwContent;
	private TextView tvwTranslation;

	private ObjLession mLession;
	private String mSentence, mTranslate;

	/**
	 * Each API is bound to one text view through setView and is asked for the word at touch
	 * coordinates within that view.
	 */
	private API apiSentence = null;
	private API apiTranslate = null;

	private static final String tag = TranslateDialog.class.getName();

	public TranslateDialog(Activity activity, ObjLession lession,
			String sentence, String translate) {

		arrToaDo = new ArrayList<ObjPoint>();
		arrToaDo.clear();

		mActivity = activity;

		dialog = new Dialog(mActivity, R.style.DialogTheme);
		dialog.setContentView(R.layout.translate_dialog);

		mLession = lession;
		mSentence = sentence;
		mTranslate = translate;

		apiSentence = new API(mActivity);
		apiTranslate = new API(mActivity);

		this.tvwContent = (TextView) dialog
				.findViewById(R.id.tvwContent_TranslateDialog);
		this.tvwTranslation = (TextView) dialog
				.findViewById(R.id.tvwTrans_TranslateDialog);
		this.btnMachineTranslate = (Button) dialog
				.findViewById(R.id.btnMachine_TranslateDialog);
		this.btnClose = (Button) dialog
				.findViewById(R.id.btnClose_TranslateDialog);
		// These pickers are static fields, so each new dialog overwrites the ones held for any
		// earlier instance. They must be assigned before setSpinerDictionaries runs below.
		psvDicsFrom = (PopupSpinnerView) dialog
				.findViewById(R.id.psvListDicsFrom_TranslateDialog);
		psvDicsTo = (PopupSpinnerView) dialog
				.findViewById(R.id.psvListDicsTo_TranslateDialog);
		lnlLanguage = (LinearLayout) dialog
				.findViewById(R.id.lnlLanguage_TranslateDialog);

		tvwContent.setMovementMethod(new ScrollingMovementMethod());
		tvwTranslation.setMovementMethod(new ScrollingMovementMethod());

		setSpinerDictionaries();

		this.btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvwContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// One listener serves both text views and picks the API bound to the view that was
		// touched.
		View.OnTouchListener onTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				API api = null;

				if (v == tvwContent) {
					api = apiSentence;
				} else if (v == tvwTranslation) {
					api = apiTranslate;
				}

				switch (event.getAction()) {
				// A new gesture starts a fresh pair of points.
				case MotionEvent.ACTION_DOWN: // 0
					arrToaDo.clear();
					arrToaDo.add(new ObjPoint(event.getX(), event.getY()));
					break;
				case MotionEvent.ACTION_UP: // 1
					arrToaDo.add(new ObjPoint(event.getX(), event.getY()));
					try {
						// A tap is recognised only when ObjPoint.equal reports the down and up
						// points as matching. A drag skips the word lookup.
						if (arrToaDo.size() > 1
								&& arrToaDo.get(0).equal(arrToaDo.get(1))) {

							ArrayList<String> arrWord = new ArrayList<String>();
							api.getWordAtToaDo(arrWord, (int) (arrToaDo.get(0)
									.getX()), (int) (arrToaDo.get(0).getY()));

							new Dictionary(mActivity).translateIntergrated(
									arrWord, mLession.getTitle());
						}
					} catch (Exception ex) {
						Log.e(tag, ex.toString());
					}
					break;

				default:
					break;
				}

				// Returning false leaves the event unconsumed, so the view still handles its own
				// scrolling.
				return false;
			}
		};

		this.tvwContent.setOnTouchListener(onTouch);
		this.tvwTranslation.setOnTouchListener(onTouch);
		this.btnMachineTranslate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The HTTP call runs off the main thread, and every view update is posted back
				// through tvwTranslation.post.
				new Thread(new Runnable() {

					public void run() {

						try {
							LbApp lbApp = new LbApp(mActivity);

							// If the dictionary app is not installed, only the install prompt is
							// shown and no request is made.
							if (!lbApp
									.isInstalled(Common.DICTIONARY_PACKAGE)) {
								DialogUtil dialogUtil = new DialogUtil(
										mActivity);
								dialogUtil
										.showDialogInstallDictionary(R.string.install_perso_dictionary);
								return;
							}

							tvwTranslation.post(new Runnable() {

								@Override
								public void run() {
									tvwTranslation.setText(mActivity
											.getString(R.string.translating)
											+ "...");
								}
							});

							// The positions are stored so that setSpinerDictionaries restores the
							// same pair next time.
							int indexFrom = psvDicsFrom.getSelectedPosition();
							int indexTo = psvDicsTo.getSelectedPosition();
							LbSharePref lbShare = new LbSharePref(mActivity);
							lbShare.set("share_pos_from", indexFrom);
							lbShare.set("share_pos_to", indexTo);

							// lang joins the two selected keys with an underscore: keys k1 and k2
							// give "k1_k2".
							String lang = arrDicKey.get(indexFrom) + "_"
									+ arrDicKey.get(indexTo);

							new Dictionary(mActivity);
							// Quotes are removed and periods turned into commas before URL
							// encoding. The response body becomes the new translation text.
							mTranslate = LbHttp
									.httpGET_UTF8("http://translator.example/dictionary/machine_translate.php?word="
											+ URLEncoder
													.encode(mSentence.replace(
															"'", "")
															.replace("\"", "")
															.replace(".", ","))
											+ "&lang=" + lang);

							tvwTranslation.post(new Runnable() {

								@Override
								public void run() {
									Spanned spTranslate = Html
											.fromHtml("&nbsp;" + mTranslate
													+ "&nbsp; ");
									tvwTranslation.setText(spTranslate);
									// Rebinding apiTranslate lets word taps work on the newly set
									// text.
									apiTranslate.setView(tvwTranslation);
								}
							});
						} catch (Exception ex) {
							Log.e(tag, ex.toString());
						}
					}
				}).start();

			}
		});

		// The machine translate controls appear only when the supplied translation is null or
		// shorter than five characters.
		if (translate == null || translate.length() < 5) {
			this.btnMachineTranslate.setVisibility(View.VISIBLE);
			this.lnlLanguage.setVisibility(View.VISIBLE);
		} else {
			this.btnMachineTranslate.setVisibility(View.GONE);
			this.lnlLanguage.setVisibility(View.GONE);
		}

		// The sentence and translation are parsed as HTML and padded with non-breaking spaces on
		// both sides.
		Spanned spSentence = Html.fromHtml("&nbsp;" + mSentence + "&nbsp; ");
		tvwContent.setText(spSentence);
		Spanned spTranslate = Html.fromHtml("&nbsp;" + translate + "&nbsp; ");
		this.tvwTranslation.setText(spTranslate);
		apiSentence.setView(this.tvwContent);
		apiTranslate.setView(this.tvwTranslation);

	}

	public final void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	// ----------------------------------------------------------------------
	// SPINNER DICTIONARIES,-----------------------------------------------
	private static PopupSpinnerView psvDicsFrom, psvDicsTo;
	private static ListView lsvDicsFrom, lsvDicsTo;
	private int posFrom = 0;
	private int posTo = 0;
	ArrayList<String> arrDicName = new ArrayList<String>();
	ArrayList<String> arrDicKey = new ArrayList<String>();

	// SETTING SPINNER LIST DICTIONARIES...
	private void setSpinerDictionaries() {

		String[] machine_dictionaries = mActivity.getResources()
				.getStringArray(R.array.machine_dictionary);
		if (machine_dictionaries != null) {
			int len = machine_dictionaries.length;
			// The array holds names and keys in alternating slots. With six entries, names come
			// from 0, 2 and 4 and keys from 1, 3 and 5; an odd last entry is ignored.
			for (int i = 0; i < len - 1; i = i + 2) {
				arrDicName.add(machine_dictionaries[i]);
				arrDicKey.add(machine_dictionaries[i + 1]);
			}
		}

		// A value of -1 means no position has been saved yet.
		posFrom = new LbSharePref(mActivity).getInt("share_pos_from", -1);
		posTo = new LbSharePref(mActivity).getInt("share_pos_to", -1);

		// With nothing saved, the target defaults to the second entry and the source to entry 0 or
		// 2, depending on the app group. Any other group leaves -1, which the check below turns
		// into 0.
		if (posFrom == -1) {
			posTo = 1;

			// Note: set position default from dictionary...
			if (Common.APP_GROUP == Common.APP_GROUP_ENGLISH_VIETNAMESE) {
				posFrom = 0;
			} else if (Common.APP_GROUP == Common.APP_GROUP_CHINESE_VIETNAMESE) {
				posFrom = 2;
			}
		}

		if (posFrom < 0) {
			posFrom = 0;
		}

		if (posTo < 0) {
			posTo = 0;
		}

		// Both pickers list the same names, so a picker index into arrDicName matches the same
		// index in arrDicKey, which the button handler relies on.
		psvDicsFrom.setItems(arrDicName);
		lsvDicsFrom = psvDicsFrom.getLv();
		psvDicsFrom.setSelectedPosition(posFrom);

		psvDicsTo.setItems(arrDicName);
		lsvDicsTo = psvDicsTo.getLv();
		psvDicsTo.setSelectedPosition(posTo);
	}

}
