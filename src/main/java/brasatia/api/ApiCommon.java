/*
 * Shared base for the touch-lookup classes: it holds the activity and offers static tests of
 * whether a one-character string is a sentence or word delimiter. A string matches only when it
 * equals one list entry exactly, so strings of several characters and the empty string return
 * false, and null throws NullPointerException.
 */
package brasatia.api;

import android.app.Activity;

public class ApiCommon {
	protected Activity mActivity;
	public static boolean isEndSentence(String s) {
		String c[] = new String[] { ".", "?", ";", "!", "\n" };
		boolean cc = false;
		for (int i = 0; i < c.length; i++)
			if (s.equalsIgnoreCase(c[i])) {
				cc = true;
				break;
			}
		return cc;
	}

	/**
	 * Space, no-break space and common ASCII punctuation end a word.
	 */
	public static boolean isEndWord(String s) {
		String c[] = new String[] { " ", ".", "?", ";", "\n", "!", "'", "\"", ":", ",", "|", "{", "}",
				"[", "]", "+", "=", "-", "_", "(", ")", "&", "/", "\u00a0" };
		boolean cc = false;
		for (int i = 0; i < c.length; i++) {
			if (s.equalsIgnoreCase(c[i])) {
				cc = true;
				break;
			}
		}
		return cc;
	}
	/**
	 * Uses the same list as isEndWord, so only these ASCII marks and the no-break space end a
	 * Chinese segment.
	 */
	public static boolean isEndWord_Chinese(String s) {
		String c[] = new String[] { " ", ".", "?", ";", "\n", "!", "'", "\"", ":", ",", "|", "{", "}",
				"[", "]", "+", "=", "-", "_", "(", ")", "&", "/", "\u00a0" };
		boolean cc = false;
		for (int i = 0; i < c.length; i++) {
			if (s.equalsIgnoreCase(c[i])) {
				cc = true;
				break;
			}
		}
		return cc;
	}
}
