/*
 * Binds ObjLession entries to rows with a title, a one-line description and an optional icon. The
 * constructor loads a font from assets once. getView reuses cached views through a ViewHolder in
 * the row tag and fills the text from the entry. When Common.isShowImage is set, it loads the icon
 * from the server or shows a placeholder. Output depends on the shared Common values APP_ID,
 * APP_URL and isShowImage. Row backgrounds alternate by position.
 */
package brasatia.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.imgloader.InitImageLoader;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;

import java.util.ArrayList;

public final class LessionsAdapter extends BaseAdapter{
	
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private ArrayList<ObjLession> arrLessions;
	private ViewHolder mViewHolder;
	private int[] colors = {R.drawable.listrowodd, vn.perso.application7.R.drawable.listroweven};
	private Typeface mTypeface;
	
	public LessionsAdapter(Activity activity, ArrayList<ObjLession> arr){
		this.arrLessions = arr;
		this.mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		
		// The font is loaded once per adapter rather than once per row, and is used only when
		// Common.APP_ID is 29.
		mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/constructium.ttf");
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
		if (convertView == null) 
		{
			convertView = mInflater.inflate(vn.perso.application7.R.layout.lession_item, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.txtTitle = (TextView) convertView.findViewById(vn.perso.application7.R.id.txtTitle_LessionItem);
			mViewHolder.txtDescription = (TextView) convertView.findViewById(vn.perso.application7.R.id.txtDescription_LessionItem);
			mViewHolder.imgIcon = (ImageView) convertView.findViewById(vn.perso.application7.R.id.imgIcon_LessionItem);
			
			convertView.setTag(mViewHolder);
		}			
		else
			mViewHolder = (ViewHolder) convertView.getTag();
		
		if (arrLessions != null)
		{
			if (Common.APP_ID == 29)
			{
				mViewHolder.txtTitle.setTypeface(mTypeface, Typeface.BOLD);
				mViewHolder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
			
			ObjLession lession = arrLessions.get(position);
			mViewHolder.txtTitle.setText(lession.getTitle().trim());
			
			// matches tests the whole package name against that pattern as a regular expression.
			// When it matches, the singer label is used; otherwise the category label is used.
			String text = mActivity.getPackageName().matches("vn.perso.application1") ? mActivity.getString(vn.perso.application7.R.string.singer) : mActivity.getString(vn.perso.application7.R.string.category);
			// This builds, for example, label + ": Pop,  " + update label + ": " + date, with two
			// spaces after the comma.
			text += ": " + lession.getCategory() + ",  ";
			text += mActivity.getString(vn.perso.application7.R.string.update) + ": " + lession.getDate();
			
			mViewHolder.txtDescription.setText(text);
			
			//Init Image downloader and Loading Image	
			InitImageLoader imageLoader = new InitImageLoader(mActivity);
			
			//Show image from Server
			if (Common.isShowImage)
			{			
				if (lession.getImage_Download() != null && !lession.getImage_Download().equals(""))		
				{
					// For an image name a.png, the URL is Common.APP_URL followed by
					// /images/a.png.
					String imageUrl = Common.APP_URL + "/images/" + lession.getImage_Download();
					mViewHolder.imgIcon.setVisibility(View.VISIBLE);
					imageLoader.init(mActivity, mViewHolder.imgIcon, imageUrl);
				}
				else
				{
					// A null or empty image name shows the no_image placeholder, so a recycled row
					// does not keep its old picture.
					mViewHolder.imgIcon.setVisibility(View.VISIBLE);
					mViewHolder.imgIcon.setImageResource(vn.perso.application7.R.drawable.no_image);
				}
			}
		}	
		
		int colorPos = position % colors.length; 
		convertView.setBackgroundResource(colors[colorPos]); 
		
		return convertView;
	}
	
	final class ViewHolder 
	{
		TextView txtTitle, txtDescription;
		ImageView imgIcon;
	}
}
