/*
 * Binds ObjLession entries to two-line rows, with the title rendered as HTML and the translation
 * as plain text. getView reuses the ViewHolder kept in the row's tag, fills it from the entry at
 * that position when a list is present, and alternates the row background by position.
 */
package brasatia.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.obj.ObjLession;

import java.util.ArrayList;

public final class DamThoaiAdapter extends BaseAdapter{
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private ArrayList<ObjLession> arrLessions;
	private ViewHolder mViewHolder;
	private int[] colors = {R.drawable.listrowodd, vn.perso.application7.R.drawable.listroweven};
	
	public DamThoaiAdapter(Activity activity, ArrayList<ObjLession> lessions){
		this.arrLessions = lessions;
		this.mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public final int getCount() {
		return arrLessions != null ? arrLessions.size() : 0;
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
		// Views are inflated and looked up only for a fresh row. A recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(vn.perso.application7.R.layout.damthoai_item, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.txtTitle = (TextView) convertView.findViewById(vn.perso.application7.R.id.txtTitle_DamThoaiItem);
			mViewHolder.txtTranslate = (TextView) convertView.findViewById(vn.perso.application7.R.id.txtTranslate_DamThoaiItem);
			convertView.setTag(mViewHolder);
		}			
		else
			mViewHolder = (ViewHolder) convertView.getTag();
		
		if (arrLessions != null)
		{
			ObjLession lession = arrLessions.get(position);
			// The title is trimmed and then parsed with Html.fromHtml, so any tags in it become
			// text styling. A null title throws a NullPointerException here.
			Spanned text = Html.fromHtml(lession.getTitle().trim());
			mViewHolder.txtTitle.setText(text);
			mViewHolder.txtTranslate.setText(lession.getTranslate());
		}	
		
		// Position modulo two picks the background: positions 0, 2 and 4 get listrowodd, and
		// positions 1, 3 and 5 get listroweven.
		int colorPos = position % colors.length; 
		convertView.setBackgroundResource(colors[colorPos]); 
		
		return convertView;
	}
	
	final class ViewHolder 
	{
		TextView txtTitle, txtTranslate;		
	}
}
