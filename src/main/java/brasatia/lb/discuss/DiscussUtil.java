/*
 * Returns the index of the first tab whose user has the given user's id, or -1 on null input or no
 * match; tabs without a user are skipped.
 */
package brasatia.lb.discuss;

import brasatia.lb.obj.ObjUser;

import java.util.List;

public final class DiscussUtil {
	public static int checkUser(List<ObjArg> arr, ObjUser objUser) {
		if ((arr == null) || (objUser == null))
			return -1;
		int n = arr.size();
		for (int i = 0; i < n; i++) {
			ObjUser tabUser = arr.get(i).getObjUser();
			if (tabUser == null)
				continue;
			if (tabUser.getId() == objUser.getId()) {
				return i;
			}
		}
		return -1;
	}
}
