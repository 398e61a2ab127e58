/*
 * Stores an integer list under one key as a ";"-separated string, built on LbSharePref's getString
 * and set. For example, [3, 7] is saved as "3;7;".
 */
package brasatia.utils;

import android.content.Context;

import brasatia.lb.sharepref.LbSharePref;

import java.util.ArrayList;

public final class SharePref extends LbSharePref {

	public SharePref(Context ccontext) {
		super(ccontext);
	}
	
	/** Get array int */
	public final void getArrInt(ArrayList<Integer> arrInt, String keySave){
		// Values are appended to the caller's list, which is not cleared first.
		if (arrInt != null) {
			String value = getString(keySave, null);
			if (value != null) {
				// split drops the trailing empty piece, so "3;7;" gives "3" and "7". Pieces that
				// fail to parse, such as the "" stored for an empty list, are skipped.
				String strSplit[] = value.split(";");
				for (int i = 0; i < strSplit.length; i++) {
					try {
						arrInt.add(Integer.valueOf(strSplit[i]));		
					} catch (Exception e) {
					}
				}
			}
		}
	}		
	
	/** Save array int */
	public final void setArrInt(ArrayList<Integer> arrInt, String keySave){
		if (arrInt != null) {
			String value = "";
			for (int i = 0; i < arrInt.size(); i++) {
				value += arrInt.get(i) + ";";
			}		
			set(keySave, value);			
		}			
	}
}
