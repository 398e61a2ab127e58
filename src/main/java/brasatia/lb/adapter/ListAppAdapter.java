/*
 * Backs a list of apps, where each row shows an app's name and description and its button opens
 * the store details page for the app's package through a market: link. Rows handed back by the
 * list are reused.
 */
package brasatia.lb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.obj.ObjApp;

import java.util.ArrayList;

/**
 * Rows of the more-apps list: name, description and an install button that opens the app's
 * store page.
 */
public final class ListAppAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<ObjApp> mApps;

	public ListAppAdapter(Activity activity, ArrayList<ObjApp> apps) {
		mActivity = activity;
		mApps = apps;
	}

	@Override
	public final int getCount() {
		// A null list reads as empty rather than failing.
		return mApps == null ? 0 : mApps.size();
	}

	@Override
	public final Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = mActivity.getLayoutInflater().inflate(R.layout.lsvapp_rowitem, parent, false);
		// The click listener is set again on every bind, so a reused row's button targets this
		// row's app, which the final local captures.
		final ObjApp app = mApps.get(position);
		((TextView) row.findViewById(R.id.tvwName_LsvApp_RowItem)).setText(app.getName());
		((TextView) row.findViewById(R.id.tvwDecrip_LsvApp_RowItem)).setText(app.getDescription());
		((Button) row.findViewById(R.id.btnInstall_LsvApp_RowItem)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("market://details?id=" + app.getPackageName())));
			}
		});
		return row;
	}
}
