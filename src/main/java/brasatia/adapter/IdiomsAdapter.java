/*
 * Supplies ViewPager pages for a list of idioms, each showing the sentence, its Vietnamese text
 * and, when the layout shows it, a category. instantiateItem inflates and binds a page, adds it to
 * the pager and returns the view itself as the page key. That is why isViewFromObject compares by
 * equality and destroyItem removes that same view. Tapping the sentence or the Vietnamese text
 * opens a DialogIdioms built for that position. No pager state is saved or restored.
 */
package brasatia.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import brasatia.obj.ObjIdioms;
import brasatia.utils.DialogIdioms;

import java.util.ArrayList;

import vn.perso.application7.R;

public final class IdiomsAdapter extends PagerAdapter {
	private Activity mActivity;
	private LayoutInflater inflater;
	private ArrayList<ObjIdioms> arrIdioms;
	DialogIdioms dialogIdioms = null;

	public IdiomsAdapter(Activity activity, ArrayList<ObjIdioms> arrIdioms) {
		mActivity = activity;
		inflater = mActivity.getLayoutInflater();
		this.arrIdioms = arrIdioms;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public final int getCount() {
		// There is no null check, so the list must be non-null whenever the pager asks for a
		// count.
		return arrIdioms.size();
	}

	@Override
	public final Object instantiateItem(final View view, final int position) {
		View pageLayout = inflater.inflate(R.layout.idioms_row, null);
		TextView tvwSentence = (TextView) pageLayout.findViewById(R.id.tvwSent_IdiomRow);
		TextView tvwVietnamese = (TextView) pageLayout.findViewById(R.id.tvwVnn_IdiomRow);
		TextView tvwCategory = (TextView) pageLayout.findViewById(R.id.tvwCategory_IdiomRow);

		tvwSentence.setText(arrIdioms.get(position).getSentence());
		tvwVietnamese.setText(arrIdioms.get(position).getVietnamese());
		
		// The category text is set only when the layout leaves that view visible or invisible. A
		// GONE view keeps its layout text.
		if (tvwCategory.getVisibility() != View.GONE)
			tvwCategory.setText(arrIdioms.get(position).getCategory());
		
		tvwSentence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap and stored in the field, replacing the
				// previous reference.
				dialogIdioms = new DialogIdioms(mActivity, position);
				if (!dialogIdioms.isShowing()) dialogIdioms.show();
			}
		});
		
		tvwVietnamese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogIdioms = new DialogIdioms(mActivity, position);
				if (!dialogIdioms.isShowing()) dialogIdioms.show();
			}
		});
		
		((ViewPager) view).addView(pageLayout, 0);
		return pageLayout;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public final Parcelable saveState() {
		return null;
	}
}
