/*
 * Returns the pronunciation stored for one word in another app's content provider, or "" when the
 * query fails or reads nothing.
 */
package brasatia.dictionary;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;

public class Pronun {
	private static final String tag = Pronun.class.getName();
	private Activity mActivity;

	public Pronun(Activity act) {
		mActivity = act;
	}
	public final String getPronunciation(String word){
		String pron = "";
		Cursor cur = null;
		try{			
	    	Uri uri = Uri.parse("content://vn.perso.dictionary.idioms/idioms/1");		    	
	    	cur = mActivity.getContentResolver().query(uri, null, "word = "+DatabaseUtils.sqlEscapeString(word),null,null);	    	
			if(cur!=null){		
				// On an empty cursor moveToFirst fails and getString throws, so the catch leaves
				// pron as "".
				cur.moveToFirst();
				pron =  cur.getString(cur.getColumnIndex("pronunciation"));
			}
		}catch(Exception e){
			Log.e(tag, e.toString());
		}finally{
			if(cur!=null){		
				// Closes the cursor on both the normal and the exception path.
				cur.close();
			}
		}
		return pron;
	}
}
