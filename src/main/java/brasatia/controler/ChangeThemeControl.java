/*
 * Shows a slide-in panel holding a grid of themes, opened and closed by the caller's ToggleButton
 * in the same way as the text-size panel: the ControlPanelManager click effect runs, tabUp or
 * tabDown starts according to the toggle's state, and then the ReadyListener hears of the click.
 * The grid rows come from the static list ContentActivityGrammar.listTheme. Tapping a theme
 * thumbnail stores its id in SharePref under "key_theme", makes it the checked theme in that list,
 * redraws the grid and hands the theme's text and background colors to the listener.
 */
package brasatia.controler;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import brasatia.english.ContentActivityGrammar;
import brasatia.lb.R;
import brasatia.lb.controlpanel.ControlPanelManager;
import brasatia.obj.ObjTheme;
import brasatia.utils.SharePref;

public final class ChangeThemeControl implements Animation.AnimationListener {

	/**
	 * Changed only in onAnimationStart: it becomes true once tabUp begins and false once tabDown
	 * begins.
	 */
	private boolean isShowing = false;
	private LinearLayout llPanel;
	private Animation tabUp, tabDown;
	private ToggleButton tbShow;
	private GridView gridView;
	private Activity mActivity;

	private ControlPanelManager controlPanelManager;
	private ReadyListener readyListener;
	private ItemsAdapter adapter;

	public ChangeThemeControl(Activity mActivity,
			ControlPanelManager controlPanelManager,
			ReadyListener readyListener, ToggleButton tbShow) {
		this.mActivity = mActivity;
		this.readyListener = readyListener;
		this.controlPanelManager = controlPanelManager;
		if (tabUp == null) {
			tabUp = AnimationUtils.loadAnimation(mActivity, R.anim.tabup);
			tabDown = AnimationUtils.loadAnimation(mActivity, R.anim.tabdown);
			tabUp.setAnimationListener(this);
			tabDown.setAnimationListener(this);
		}
		gridView = (GridView) this.mActivity
				.findViewById(vn.perso.application7.R.id.grdTheme_GrammarContentActivity);
		adapter = new ItemsAdapter();
		gridView.setAdapter(adapter);

		llPanel = (LinearLayout) mActivity
				.findViewById(vn.perso.application7.R.id.llPanelTheme_GrammarContentActivity);
		this.tbShow = tbShow;
		this.tbShow.setOnClickListener(new TBActionListener());
	}

	public boolean iShowing() {
		return isShowing;
	}

	private final class TBActionListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			controlPanelManager.effectOnclick(v);
			if (tbShow.isChecked()) {
				show();
			} else {
				hide();
			}
			readyListener.onTBActionListener();
		}
	}

	public void show() {
		llPanel.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.VISIBLE);
		// The grid is made visible and enabled before tabUp runs, which undoes what onAnimationEnd
		// did after the last tabDown.
		gridView.setEnabled(true);
		llPanel.startAnimation(tabUp);
	}

	public void hide() {
		llPanel.startAnimation(tabDown);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == tabDown) {
			// Hiding waits for tabDown to end, so the grid stays visible and tappable while the
			// panel slides down.
			llPanel.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			gridView.setEnabled(false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == tabUp) {
			isShowing = true;
		}
		if (animation == tabDown) {
			isShowing = false;
		}
	}

	public final class ItemsAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private ViewHolder mViewHolder;

		public ItemsAdapter() {
			mInflater = LayoutInflater.from(mActivity);
		}

		@Override
		public int getCount() {
			// Reads the shared static list on every call, so changes to listTheme appear after
			// notifyDataSetChanged.
			return ContentActivityGrammar.listTheme.size();
		}

		@Override
		public Object getItem(int arg0) {
			// No item objects are exposed, so callers must read listTheme by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled rows carry their ViewHolder in the tag, so the views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(vn.perso.application7.R.layout.theme_row, null);
				mViewHolder = new ViewHolder();
				mViewHolder.imgItem = (ImageView) convertView
						.findViewById(vn.perso.application7.R.id.imgSelect_ThemeRow);
				mViewHolder.cbCheckBox = (CheckBox) convertView
						.findViewById(vn.perso.application7.R.id.cbChecked_ThemeRow);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			final ObjTheme item = ContentActivityGrammar.listTheme.get(position);

			mViewHolder.cbCheckBox.setChecked(item.isChecked());
			mViewHolder.imgItem.setBackgroundResource(item.getThumbImage());
			// A new listener is set on each bind, so a recycled row's thumbnail always refers to
			// the theme now at its position.
			mViewHolder.imgItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new SharePref(mActivity).set("key_theme", item.getId());

					// Every theme that equals the tapped one is checked and every other one is
					// cleared; the redraw below then moves the checkbox marks to match.
					for (ObjTheme theme : ContentActivityGrammar.listTheme) {
						if (theme.equals(item)) {
							theme.setChecked(true);
						} else {
							theme.setChecked(false);
						}
					}

					// The listener gets the colors after the list and the preference are updated,
					// so the new theme is already saved when it runs.
					adapter.notifyDataSetChanged();
					readyListener.onItemClick(item.getTextColor(),
							item.getBgColor());
				}
			});

			return convertView;
		}

		final class ViewHolder {
			ImageView imgItem;
			CheckBox cbCheckBox;
		}
	}

	public static interface ReadyListener {
		public void onTBActionListener();

		public void onItemClick(int textColor, int bgColor);
	}
}
