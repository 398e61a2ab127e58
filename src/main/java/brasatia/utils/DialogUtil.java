/*
 * Builds the app's alert dialogs around one host activity. Both single-choice dialogs save the
 * chosen index in SharePref under their own key and preselect it next time. The tapped choice is
 * stored, acted on, and then the dialog is closed through the shared dialog field. The word list
 * dialog sends a tapped word to Dictionary when the dictionary package is installed, and otherwise
 * shows the install prompt. That prompt opens the market details page for that package.
 */
package brasatia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import brasatia.api.API;
import brasatia.dictionary.Dictionary;
import brasatia.english.ShowContentUtil;
import brasatia.lb.app.LbApp;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.dialog.ConfirmDialog;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;

import vn.perso.application7.R;

public class DialogUtil {
	private static final String tag = DialogUtil.class.getName();

	private Activity mActivity;
	/**
	 * Holds the last single-choice dialog built by this instance. Both choice dialogs assign it,
	 * so opening one replaces the reference to the other.
	 */
	AlertDialog dialog = null;

	public DialogUtil(Activity activity) {
		this.mActivity = activity;
	}

	/* Show dialog select setting */
	public final void showDialog_SelectSetting() {
		String list[] = mActivity.getResources().getStringArray(R.array.select_choice);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getString(R.string.select_setting));

		// With nothing stored yet, the first entry (index 0) is preselected.
		int position = new SharePref(mActivity).getInt("select_position", 0);

		builder.setSingleChoiceItems(list, position, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				new SharePref(mActivity).set("select_position", position);
				// The listener runs only after the dialog is created and shown, so the check
				// guards against a null field.
				if (DialogUtil.this.dialog != null) {
					DialogUtil.this.dialog.cancel();
				}
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/* Install dictionary */
	public final void showDialogInstallDictionary(int message) {
		new ConfirmDialog(mActivity, new ConfirmDialog.ReadyListener() {
					public void onOk() {
						try {
							// If no app handles the market: URI, startActivity throws and the
							// catch shows a toast instead.
							Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
									.parse("market://details?id=" + Common.DICTIONARY_PACKAGE));
							mActivity.startActivity(goToMarket);
						} catch (Exception e) {
							CustomToast.showRandom(mActivity, R.string.dont_support_this_function);
						}
					}
				}, R.string.install_dictionary, message, R.drawable.ico_persodic,
				R.string.install, true).show();
	}

	/* List dialog of word */
	public final void showDialogListWord(final String[] items, final String cat_name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getString(R.string.perso_dictionary));

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The install check runs on each tap, so installing the dictionary while the list
				// is still open takes effect on the next tap.
				if (!new LbApp(mActivity).isInstalled(Common.DICTIONARY_PACKAGE)) {
					new DialogUtil(mActivity)
							.showDialogInstallDictionary(R.string.install_perso_dictionary);
				} else {
					new Dictionary(mActivity).translateIntergrated(items[item], cat_name);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/* Show dialog choice show translate */
	public final void showDialog_ChoiceShowTranslate(final TextView tvwContent,
			final ProgressBar progressBar, final ObjLession mLession, final API mAPI) {
		// With a null API nothing is shown, so ShowContentUtil never receives a null API.
		if (mAPI != null) {
			String list[] = mActivity.getResources().getStringArray(R.array.show_content_array);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(mActivity.getString(R.string.show_content_title));

			int position = new SharePref(mActivity).getInt("show_translate_position", 0);

			builder.setSingleChoiceItems(list, position,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int position) {
							// Save choice
							new SharePref(mActivity).set("show_translate_position", position);
							// Show content
							ShowContentUtil.showContent(mActivity, position, tvwContent,
									progressBar, mLession, mAPI);
							// The choice is saved and the content redrawn before the dialog
							// closes.
							if (DialogUtil.this.dialog != null) {
								DialogUtil.this.dialog.cancel();
							}
						}
					});
			dialog = builder.create();
			dialog.show();
		}
	}
}
