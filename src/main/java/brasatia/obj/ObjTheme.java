/*
 * Holds an id, a text colour, a background colour and a thumbnail, all as ints, plus a checked
 * flag that starts false and is the only value that can change after construction.
 */
package brasatia.obj;

public final class ObjTheme {

	private int id;
	private int textColor;
	private int bgColor;
	private int thumbImage;
	private boolean checked;

	//////////////////////////////////////////////////////////////
	public ObjTheme(int id, int textColor, int bgColor, int thumbImage) {
		this.id = id;
		this.textColor = textColor;
		this.bgColor = bgColor;
		this.thumbImage = thumbImage;
		this.checked = false;
	}

	//////////////////////////////////////////////////////////////
	public final int getId() {
		return id;
	}

	public final int getTextColor() {
		return textColor;
	}

	public final int getBgColor() {
		return bgColor;
	}

	public final int getThumbImage() {
		return thumbImage;
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Nothing here clears other instances' flags, so keeping only one checked is up to the caller.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

}
