/*
 * Feeds a grid with one row view for each ObjApp in the list it is given, showing the app's icon
 * and name. Row views are reused through a ViewHolder kept in each view's tag, so findViewById
 * runs only when a new row is inflated.
 */
package brasatia.apps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import brasatia.obj.ObjApp;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import vn.perso.application7.R;

public final class AppAdapter extends BaseAdapter {

	final class ViewHolder {
		ImageView imgIcon;
		TextView tvwTitle;
	}

	private List<ObjApp> arrApp; // NOPMD
	private LayoutInflater mInflater = null;
	private ViewHolder mViewHolder;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity mActivity;

	public AppAdapter(Activity activity, List<ObjApp> arrApp) {
		this.arrApp = arrApp;
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity.getBaseContext());
		imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
	}

	@Override
	public final int getCount() {
		// A null list yields an empty grid instead of an exception.
		return (arrApp != null) ? arrApp.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// mViewHolder is a field shared across calls, but both branches reassign it before use, so
		// each call works on the holder that belongs to its own row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_item_row, null);
			mViewHolder = new ViewHolder();
			mViewHolder.imgIcon = (ImageView) convertView
					.findViewById(R.id.imgIco_ItemApp);
			mViewHolder.tvwTitle = (TextView) convertView
					.findViewById(R.id.tvwTitleVnn_ItemApp);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ObjApp app = arrApp.get(position);

		// getIcon() is treated as a drawable resource id and set as the background, not as the
		// image content.
		mViewHolder.imgIcon.setBackgroundResource(app.getIcon());
		mViewHolder.tvwTitle.setText(app.getName());

		return convertView;
	}
}
