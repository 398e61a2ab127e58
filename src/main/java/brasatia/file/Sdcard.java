/*
 * Subclass of LbSdcard that adds only pass-through constructors.
 */
package brasatia.file;

import android.content.Context;

import brasatia.lb.file.LbSdcard;

public final class Sdcard extends LbSdcard {

	public Sdcard() {
		super();
	}

	public Sdcard(Context context) {
		super(context);
	}

}
