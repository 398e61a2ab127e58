/*
 * Binds ObjFood entries to rows showing a name and a description, and reuses row views through a
 * ViewHolder kept in each view's tag. Backgrounds alternate by position and are loaded as
 * drawables through the activity's resources.
 */
package brasatia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.obj.ObjFood;

import java.util.ArrayList;

public final class FoodAdapter extends BaseAdapter{
	
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private ViewHolder mViewHolder;
	private ArrayList<ObjFood> listFood;
	private int[] colors = {R.drawable.listrowodd, vn.perso.application7.R.drawable.listroweven};
	
	public FoodAdapter(Activity activity, ArrayList<ObjFood> listFood){
		this.listFood = listFood;
		this.mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so no rows are requested.
		return listFood != null ? listFood.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated. After that, the tag supplies
		// them.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(vn.perso.application7.R.layout.foodlistitem_row, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.txtTitle = (TextView) convertView.findViewById(vn.perso.application7.R.id.txtTitle_FoodItem);
			mViewHolder.txtDescription = (TextView) convertView.findViewById(vn.perso.application7.R.id.txtDescription_FoodItem);
			convertView.setTag(mViewHolder);
		}			
		else
			mViewHolder = (ViewHolder) convertView.getTag();	
		
		// This is skipped for a null list, but getCount is already zero in that case.
		if (listFood != null)
		{
			ObjFood objFood = listFood.get(position);
			mViewHolder.txtTitle.setText(objFood.getName());
			mViewHolder.txtDescription.setText(objFood.getDescrip());
		}	
		
		int colorPos = position % colors.length; 
		// This gives the same alternation as setBackgroundResource: position 3 gives 3 % 2 = 1,
		// which selects the listroweven drawable.
		convertView.setBackgroundDrawable(mActivity.getResources().getDrawable(colors[colorPos]));
		
		return convertView;
	}
	
	final class ViewHolder 
	{		
		TextView txtTitle, txtDescription;
	}
}
