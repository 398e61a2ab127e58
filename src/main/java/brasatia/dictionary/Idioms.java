package brasatia.dictionary;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;

import brasatia.obj.Common;
import brasatia.obj.ObjIdioms;

import java.util.ArrayList;

public class Idioms{
	private static final String tag = Idioms.class.getName();
	private Activity mActivity;

	public Idioms(Activity act) {
		mActivity = act;
	}
	/**
	 * Appends rows to arrIdioms and never clears it. A null list does nothing. offset is the number
	 * of rows skipped and 100 the row count, so offset 200 reads rows 201 to 300. On any exception the list
	 * keeps the rows added so far.
	 */
	public final void selectIdiomsByCategory(ArrayList<ObjIdioms>arrIdioms, String cate_name, int offset){
		if(arrIdioms!=null){
			Cursor cur = null;
			try{			
				// The % signs give a substring match; sqlEscapeString quotes the pattern so quotes
				// inside cate_name stay literal.
				String strQuery = "SELECT * FROM idioms WHERE category LIKE "+DatabaseUtils.sqlEscapeString("%"+cate_name+"%")+" LIMIT "+offset+",100";
		    	Uri uri = Uri.parse("content://vn.perso.application10.idioms/category");		    	
		    	cur = mActivity.managedQuery(uri, null, strQuery,null,Common.LANGUAGE+"");	    	
				if(cur!=null){		
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						String sentence =  cur.getString(cur.getColumnIndex("sentence"));
						String vietnamese =  cur.getString(cur.getColumnIndex("vietnamese"));
						String cate =  cur.getString(cur.getColumnIndex("category"));
						arrIdioms.add(new ObjIdioms(sentence, vietnamese, cate));
						cur.moveToNext();
					}
				}
			}catch(Exception e){
		    	Log.e(tag, e.toString());
		    }	
		}
		
	}
}
