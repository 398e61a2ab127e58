package brasatia.lb.utils;

public final class LbString {

	public LbString() {

	}

	/** true if every char is below 128 */
	public final boolean isAscii(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) >= 128)
				return false;
		}
		return true;
	}
}
