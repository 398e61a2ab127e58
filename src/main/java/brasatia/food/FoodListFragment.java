/*
 * List page of the food screen: it builds 20 sample ObjFood rows, shows them through FoodAdapter
 * and animates them in. A row press adds the detail page to FoodActivity.listFragment if it holds
 * only the list page, then moves the pager to page 1. It then passes the row's name and
 * description through the static readyListener that FoodItemFragment registers.
 */
package brasatia.food;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;

import brasatia.adapter.FoodAdapter;
import brasatia.obj.ObjFood;

import java.util.ArrayList;

import vn.perso.application7.R;

public final class FoodListFragment extends Fragment {
	private ListView listView;
	private ArrayList<ObjFood> listItem;
	private FoodAdapter adapterItems;

	private Activity mActivity;
	
	private FoodListFragment mFragment;
	/**
	 * Static and set by FoodItemFragment's onCreateView; a row press calls whatever listener was
	 * registered last.
	 */
	static ReadyListener readyListener;

	/**
	 * Instance method that builds a new fragment, stores it in mFragment and gives it the title
	 * argument.
	 */
	public Fragment newInstance(String title) {
		mFragment = new FoodListFragment();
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
				R.layout.foodlistitem_fragment, null);

		getArguments().getString("title");

		listItem = new ArrayList<ObjFood>();
		for (int i = 0; i < 20; i++) {
			// Creates ids 0 to 19, named "name 0" to "name 19" with matching descriptions.
			ObjFood objFood = new ObjFood(i, "name " + i, "descrip" + i);
			listItem.add(objFood);
		}
		this.listItem = listItem;
		listView = (ListView) root.findViewById(R.id.listView1);

		adapterItems = new FoodAdapter(mActivity, listItem);
		listView.setAdapter(adapterItems);
		listView.setOnItemClickListener(new RowPressListener());

		// create animation for listview
		Animation animation = AnimationUtils.loadAnimation(mActivity,
				R.anim.transcale_left);
		// Each row starts its animation 0.2 of the animation's duration after the previous row.
		LayoutAnimationController controller = new LayoutAnimationController(
				animation, 0.2f);
		listView.setLayoutAnimation(controller);

		return root;
	}

	private final class RowPressListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The size()==1 check means the detail page is added only once, however many rows are
			// pressed.
			if (FoodActivity.listFragment.size() == 1)
				FoodActivity.listFragment.add(FoodItemFragment
						.newInstance("ItemFragment"));

			FoodActivity.mViewPager.setCurrentItem(1);
			ObjFood itemTemp = listItem.get(position);
			
			// send item to UI form
			readyListener.onRowPress(itemTemp.getName(), itemTemp.getDescrip());
		}
	}

	/**
	 * Callback that delivers a pressed row's name and description to the detail page.
	 */
	public interface ReadyListener {
		void onRowPress(String name, String descrip);
	}
}
