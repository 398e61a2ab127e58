/*
 * Sets up a sliding side menu behind the main content. It inflates the menu frame, styles the
 * SlidingMenu and fills a ListView with four fixed rows through MenuAdapter. The activity listens
 * for taps on that list and acts by row position, running sharing, an about dialog or a toast. The
 * menu fragment is exposed to subclasses as mFrag.
 */
package brasatia.apps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import brasatia.lb.app.LbApp;
import brasatia.lb.customview.SlidingFragmentActivity;
import brasatia.lb.customview.SlidingMenu;
import brasatia.lb.dialog.DialogAbout;

import vn.perso.application7.R;

public class BaseActivity extends SlidingFragmentActivity implements
		AdapterView.OnItemClickListener {

	protected ListFragment mFrag;

	private ListView lvMenu;

	public BaseActivity() {
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		// Installs R.layout.menu_frame as the view revealed when the menu slides open; mFrag is
		// then looked up by the R.id.menu_frame id.
		setBehindContentView(getLayoutInflater().inflate(R.layout.menu_frame,
				null));
		mFrag = (ListFragment) getSupportFragmentManager().findFragmentById(
				R.id.menu_frame);

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setFadeDegree(0.80f);

		lvMenu = (ListView) findViewById(R.id.lvMenuItem_BaseActivty);
		adapterMenu = new MenuAdapter(this);

		// Row order here is the position that onItemClick switches on: 0 feature, 1 share, 2
		// about, 3 settings. Inserting or reordering rows shifts which action each tap runs.
		adapterMenu.add(new SampleItem(R.string.feature, R.drawable.ico_about));
		adapterMenu.add(new SampleItem(brasatia.lb.R.string.share, R.drawable.ico_about));
		adapterMenu.add(new SampleItem(R.string.aboutus, R.drawable.ico_about));
		adapterMenu.add(new SampleItem(brasatia.lb.R.string.caidat, brasatia.lb.R.drawable.ico_setting));
		lvMenu.setAdapter(adapterMenu);
		lvMenu.setOnItemClickListener(this);

		Button btnLogo = (Button) findViewById(R.id.btnLogo_BaseActivty);
		btnLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * titleRes holds a string resource id, not text. getView passes it to setText(int), which looks the
	 * string up.
	 */
	private final class SampleItem {
		public SampleItem(int titleRes, int iconRes) {
			this.titleRes = titleRes;
			this.iconRes = iconRes;
		}

		private int titleRes;
		/**
		 * Drawable resource id, applied as the row icon's background in MenuAdapter.getView.
		 */
		private int iconRes;
	}

	public MenuAdapter adapterMenu;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// Position 0 (the feature row) has no case, so tapping it does nothing; any position above
		// 3 is also ignored.
		switch (position) {
		case 1:
			new LbApp(this).shareApp(getPackageName());

			break;
		case 2:
			DialogAbout dialogAbout = new DialogAbout(this);
			dialogAbout.show();
			break;

		case 3:
			Toast.makeText(this, "setting", Toast.LENGTH_LONG).show();
			break;
		}

	}

	public final class MenuAdapter extends ArrayAdapter<SampleItem> {

		public MenuAdapter(Context context) {
			// Resource id 0 is passed because getView below inflates menu_row itself and never
			// falls back to the ArrayAdapter's own row layout.
			super(context, 0);
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// Recycled rows skip inflation, but both findViewById lookups still run on every call
			// because no holder is cached.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.menu_row, null);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			icon.setBackgroundResource(getItem(position).iconRes);
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).titleRes);
			return convertView;
		}

	}

}
