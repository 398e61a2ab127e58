/*
 * Stores the app id both in the shared Public.appContent, which is created on first use, and in
 * preferences under "app_id", then sets LbCommon.APP_FOLDER_PATH from the package name.
 */
package brasatia.lb;

import android.content.Context;

import brasatia.lb.obj.LbCommon;
import brasatia.lb.obj.ObjAppContent;
import brasatia.lb.obj.Public;
import brasatia.lb.sharepref.LbSharePref;

public final class ExtraMain {
	public static void config(Context context, int app_id, String package_name) {
		if (Public.appContent == null) {
			Public.appContent = new ObjAppContent();
		}
		LbSharePref lbSharePref = new LbSharePref(context);
		Public.appContent.setApp_id(app_id);
		lbSharePref.set("app_id", app_id);
		LbCommon.APP_FOLDER_PATH = package_name;
	}
}
