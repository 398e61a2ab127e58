package brasatia.utils;

import java.util.ArrayList;

public final class Utils {
	/**
	 * Remove item from array int
	 * 
	 * @return true if an item was removed
	 */
	public static boolean removeArrInt(ArrayList<Integer> arrayIds, int remId) {
		boolean ok = false;
		if (arrayIds != null) {
			for (int i = 0; i < arrayIds.size(); i++) {
				// remId is an int, so the Integer is unboxed and compared by value; only the first
				// match is removed, by position.
				if (arrayIds.get(i) == remId) {
					arrayIds.remove(i);
					ok = true;
					break;
				}
			}
		}
		return ok;
	}

	/**
	 * Remove item from array string, ignoring case
	 * 
	 * @return true if an item was removed
	 */
	public static boolean removeArrString(ArrayList<String> arrayString,
			String remItem) {
		boolean ok = false;
		if (arrayString != null) {
			for (int i = 0; i < arrayString.size(); i++) {
				// Only the first case-insensitive match is removed; a null remItem never matches.
				if (arrayString.get(i).equalsIgnoreCase(remItem)) {
					arrayString.remove(i);
					ok = true;
					break;
				}
			}
		}
		return ok;
	}
}
