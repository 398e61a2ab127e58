/*
 * Holds a title and a list of ObjExample items; both stay null until they are set.
 */
package brasatia.obj;

import java.util.ArrayList;

/**
 * A titled group of examples on the pronunciation screen.
 */
public final class ObjExampleGroup {
	private String title = null;
	private ArrayList<ObjExample> arrExample = null;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final ArrayList<ObjExample> getArrExample() {
		return arrExample;
	}

	/**
	 * Keeps the caller's own list, so later changes to it show through getArrExample.
	 */
	public final void setArrExample(ArrayList<ObjExample> arrExample) {
		this.arrExample = arrExample;
	}
}
