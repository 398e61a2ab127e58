/*
 * Supplies ViewPager pages for idioms shown inside a dialog, each page holding a sentence and its
 * Vietnamese text. Pages are created in instantiateItem and removed in destroyItem. The page view
 * serves as its own key for isViewFromObject.
 */
package brasatia.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import brasatia.obj.ObjIdioms;

import java.util.ArrayList;

import vn.perso.application7.R;

public class IdiomsDialogAdapter extends PagerAdapter {
	private static final String tag = IdiomsDialogAdapter.class.getName();
	private LayoutInflater inflater;
	private Activity mActivity;
	private ArrayList<ObjIdioms> arrIdioms;

	public IdiomsDialogAdapter(Activity activity, ArrayList<ObjIdioms> arrIdioms) {
		this.mActivity = activity;
		this.inflater = mActivity.getLayoutInflater();
		this.arrIdioms = arrIdioms;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public final int getCount() {
		return arrIdioms.size();
	}

	@Override
	public final Object instantiateItem(View view, int pos) {
		View pageLayout = inflater.inflate(R.layout.idiomsdialog_row, null);
		// Any exception while binding, such as an index outside the list or a missing view, is
		// logged under the class name. The page is still added, showing the layout without the
		// entry's text.
		try {
			TextView tvwSentence = (TextView) pageLayout.findViewById(R.id.tvwSent_IdiomDialogRow);
			TextView tvwVietnamese = (TextView) pageLayout.findViewById(R.id.tvwVnn_IdiomDialogRow);

			tvwSentence.setText(arrIdioms.get(pos).getSentence());
			tvwVietnamese.setText(arrIdioms.get(pos).getVietnamese());

		} catch (Exception ex) {
			Log.e(tag, ex.toString());
		}
		((ViewPager) view).addView(pageLayout, 0);
		return pageLayout;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {}

	@Override
	public final Parcelable saveState() {
		// Returning null means the pager keeps no adapter state across saves, and restoreState
		// matches this by doing nothing.
		return null;
	}
}
