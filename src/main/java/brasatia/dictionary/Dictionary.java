/*
 * Opens screens of a separate dictionary app, named by Common.DICTIONARY_PACKAGE, through explicit
 * intents carrying a Bundle of extras, or shows an install dialog when that package is absent.
 * Category text passes through processCategory before it is sent. Translate and FindWordChinese
 * receive Common.CAT_VALUE in "cat_name". For Translate the category is joined after ";;;", while
 * Vocabulary receives the cleaned category alone. The openTranslateDictionary overloads check
 * installation and then hand off to translateIntergrated on a new Dictionary for the same
 * Activity, which checks again on the UI thread.
 */
package brasatia.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import brasatia.lb.app.LbApp;
import brasatia.lb.utils.LbString;
import brasatia.obj.Common;
import brasatia.utils.DialogUtil;

import java.util.ArrayList;

import vn.perso.application7.R;

public final class Dictionary {
	/**
	 * The one Activity used for the install check, the dialogs, runOnUiThread and every
	 * startActivity.
	 */
	private Activity mActivity;
	public Dictionary(Activity act){
		mActivity = act;
	}
	/**
	 * Posts to the UI thread, so it may be called from any thread. A null list does nothing, and
	 * so does an empty one for LANGUAGE 1 or 3, where the first word decides the route. An
	 * ASCII first word goes alone to Translate; otherwise the whole list goes to FindWordChinese.
	 * Any LANGUAGE other than 1, 2 or 3 launches nothing.
	 */
	public final void translateIntergrated(final ArrayList<String>arrWord, final String cat_name){
		if(arrWord!=null){
			mActivity.runOnUiThread(new Runnable(){
				public void run() {	
					String category = processCategory(cat_name);
					LbApp app = new LbApp(mActivity);
					if (app
							.isInstalled(Common.DICTIONARY_PACKAGE)) {
						
						// LANGUAGE 1 and 3 take the same route, and the isEmpty check keeps get(0)
						// from throwing.
						if(Common.LANGUAGE==1 && !arrWord.isEmpty()){
							String word = arrWord.get(0);
							LbString lbS = new LbString();
							if(lbS.isAscii(word)){
								startTranslate(arrWord.get(0), category);
							}else{
								// startFindWord posts again with runOnUiThread, which runs at once
								// here because this code is already on the UI thread.
								startFindWord(arrWord);
							}
						}else if(Common.LANGUAGE==2){
							// There is no isEmpty check here, so an empty list still opens
							// FindWordChinese.
							startFindWord(arrWord);
						}else if(Common.LANGUAGE==3 && !arrWord.isEmpty()){
							String word = arrWord.get(0);
							LbString lbS = new LbString();
							if(lbS.isAscii(word)){
								startTranslate(arrWord.get(0), category);
							}else{
								startFindWord(arrWord);
							}
						}
						
					} else {
						new DialogUtil(mActivity).showDialogInstallDictionary(R.string.trans_dictionary);
					}	
				}
				
			});
		}
	}
	/**
	 * Always opens Translate with the one word, whatever Common.LANGUAGE is and whether or not the
	 * word is ASCII; the extras match those of startTranslate.
	 */
	public final void translateIntergrated(final String word, final String cat_name){
		mActivity.runOnUiThread(new Runnable(){
			public void run() {	
				String category = processCategory(cat_name);
				LbApp app = new LbApp(mActivity);
				if (app
						.isInstalled(Common.DICTIONARY_PACKAGE)) {
					Intent intent = new Intent();
					intent.setClassName(Common.DICTIONARY_PACKAGE,
							"brasatia.dictionary.integrated.Translate");
					Bundle bundle = new Bundle();

					// For example, with CAT_VALUE "A" and cat_name "it's", the extra becomes
					// "A;;;its".
					bundle.putString("cat_name", Common.CAT_VALUE+";;;"+category);
					bundle.putString("dic_name", Common.DIC_VALUE);
					bundle.putString("word", word);

					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				} else {
					new DialogUtil(mActivity).showDialogInstallDictionary(R.string.trans_dictionary);
				}
				
			}
			
		});
		
	}
	/**
	 * Runs on the calling thread, unlike translateIntergrated; message is the string resource the
	 * install dialog shows.
	 */
	public final void openVocalbularyDictionary(String cat_value, int message) {
		String category = processCategory(cat_value);
		LbApp app = new LbApp(mActivity);
		if (app.isInstalled(Common.DICTIONARY_PACKAGE)) {

			Intent intent = new Intent();
			intent.setClassName(Common.DICTIONARY_PACKAGE,
					"brasatia.dictionary.integrated.Vocabulary");
			Bundle bundle = new Bundle();

			// Here cat_name is the cleaned category alone, with no CAT_VALUE prefix.
			bundle.putString("cat_name", category);
			bundle.putString("dic_name", Common.DIC_VALUE);
			bundle.putInt("colotbgtitle", Common.APP_COLOR);

			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		} else {
			new DialogUtil(mActivity).showDialogInstallDictionary(message);
		}
		
	}
	
	/**
	 * A null list shows neither a dialog nor a screen. When the app is installed, the check is
	 * repeated inside translateIntergrated.
	 */
	public final void openTranslateDictionary(final ArrayList<String>arrWord, final String cat_name){ 
		if(arrWord!=null){
			LbApp app = new LbApp(mActivity);
	    	if (app.isInstalled(Common.DICTIONARY_PACKAGE)) {
	    		Dictionary dict = new Dictionary(mActivity);
	    		dict.translateIntergrated(arrWord, cat_name);
	    		
	    	}else{
	    		new DialogUtil(mActivity).showDialogInstallDictionary(R.string.trans_dictionary);
	    	}
	    	
		}
    	
	}
	public final void openTranslateDictionary(final String word, final String cat_name){ 
		LbApp app = new LbApp(mActivity);
    	if (app.isInstalled(Common.DICTIONARY_PACKAGE)) {
    		Dictionary dict = new Dictionary(mActivity);
    		dict.translateIntergrated(word, cat_name);
    		
    	}else{
    		new DialogUtil(mActivity).showDialogInstallDictionary(R.string.trans_dictionary);
    	}
    	
	}
	/**
	 * A null cat_name throws NullPointerException; for example the text a"b'c comes back as abc.
	 */
	public static String processCategory(String cat_name){
		// strip ' and " from the category
		cat_name = cat_name.replace("'","");
		cat_name = cat_name.replace("\"","");
		return cat_name;
	}
	/**
	 * Runs on the calling thread; translateIntergrated calls it from its UI-thread Runnable.
	 */
	public final void startTranslate(String word, String category) {
		Intent intent = new Intent();
		intent.setClassName(Common.DICTIONARY_PACKAGE,
				"brasatia.dictionary.integrated.Translate");
		Bundle bundle = new Bundle();

		bundle.putString("cat_name", Common.CAT_VALUE+";;;"+category);
		bundle.putString("dic_name", Common.DIC_VALUE);
		bundle.putString("word", word);

		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}
	public final void startFindWord(final ArrayList<String>arrWord) {
		if(arrWord!=null){
			mActivity.runOnUiThread(new Runnable(){
				public void run() {	
					Intent intent = new Intent();
					intent
							.setClassName(
									Common.DICTIONARY_PACKAGE,
									"brasatia.dictionary.integrated.FindWordChinese");
					Bundle bundle = new Bundle();

					// FindWordChinese gets CAT_VALUE without the category, and the whole list
					// under "word".
					bundle.putString("cat_name", Common.CAT_VALUE);
					bundle.putString("dic_name", Common.DIC_VALUE);
					bundle.putStringArrayList("word", arrWord);

					intent.putExtras(bundle);
					mActivity.startActivity(intent);	
				}
				
			});
		}
		
	}
}
