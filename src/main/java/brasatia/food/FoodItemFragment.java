/*
 * Detail page that shows a food's title and description, pushed to it from FoodListFragment. In
 * onCreateView it registers itself as the static FoodListFragment.readyListener. It also fills its
 * popup spinner with an "all" entry followed by ten sample strings, built on a background thread.
 */
package brasatia.food;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import brasatia.lb.customview.PopupSpinnerView;

import java.util.ArrayList;

import vn.perso.application7.R;

public final class FoodItemFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	PopupSpinnerView psvLessionForFood;
	Activity mActivity;
	ArrayList<String> arrLesstion;
	ListView lvLession;

	/**
	 * Static factory that stores the title in the fragment's arguments.
	 */
	public static Fragment newInstance(String title) {
		FoodItemFragment mFragment = new FoodItemFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity = getActivity();
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fooditem_fragment, null);

		getArguments().getString("title");

		psvLessionForFood = (PopupSpinnerView) root
				.findViewById(R.id.psvLesstionForFood_FoodItem);
		psvLessionForFood.setOnItemClickListener(this);

		arrLesstion = new ArrayList<String>();

		final TextView tvwTitle = (TextView) root
				.findViewById(R.id.tvwTitle_FoodItem);
		final TextView tvwDescrip = (TextView) root
				.findViewById(R.id.tvwDescrip_FoodItem);

		// Each onCreateView replaces the shared listener, so row presses update the TextViews of
		// the most recently created view.
		FoodListFragment.readyListener = new FoodListFragment.ReadyListener() {

			@Override
			public void onRowPress(String title, String descrip) {
				tvwTitle.setText(title);
				tvwDescrip.setText(descrip);

			}
		};

		new Thread(new Runnable() {

			public void run() {
				arrLesstion.clear();
				// "all" goes in at index 0, then "String 0" to "String 9", giving 11 entries.
				arrLesstion.add(0, getString(R.string.all));
				for (int i = 0; i < 10; i++) {
					arrLesstion.add("String " + i);
				}

				// Uses the activity captured at onCreateView, because the spinner may only be
				// changed on the UI thread.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						psvLessionForFood.setItems(arrLesstion);
						lvLession = psvLessionForFood.getLv();
					}
				});
			}
		}).start();

		return root;
	}

	public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
		// Only clicks from the spinner's list view show the index toast.
		if (parent == lvLession) {
			Toast.makeText(mActivity, "index " + index, Toast.LENGTH_LONG)
					.show();
		}

	}
}
