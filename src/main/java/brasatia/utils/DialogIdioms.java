package brasatia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasatia.adapter.IdiomsDialogAdapter;
import brasatia.dictionary.Idioms;
import brasatia.obj.ObjIdioms;

import java.util.ArrayList;

import vn.perso.application7.R;

/**
 * Dialog showing idioms page by page
 * 
 */
public final class DialogIdioms extends Dialog implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private Activity mActivity;
	private Button btnPrev, btnNext;
	private ViewPager vPager;
	private TextView tvwCategory;
	private ArrayList<ObjIdioms> arrIdioms = new ArrayList<ObjIdioms>();
	private int start = 0;
	private IdiomsDialogAdapter adapter = null;
	private int indexViewing = -1;

	/**
	 * index is the page to open on; once the batches up to it load, the pager jumps to it and its
	 * category is shown.
	 */
	public DialogIdioms(Activity activity, int index) {
		super(activity, R.style.DialogTheme);
		this.mActivity = activity;
		indexViewing = index;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_idioms);
		Button btnClose = (Button) this
				.findViewById(R.id.btnClose_DialogIdioms);
		btnPrev = (Button) this.findViewById(R.id.btnPrev_DialogIdioms);
		btnNext = (Button) this.findViewById(R.id.btnNext_DialogIdioms);
		vPager = (ViewPager) this.findViewById(R.id.parItems_DialogIdioms);
		tvwCategory = (TextView) this
				.findViewById(R.id.tvwCategory_DialogIdioms);

		btnClose.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPrev.setOnClickListener(this);

		// The adapter holds the same list the loaded rows are appended to, so notifyDataSetChanged
		// shows the new items.
		adapter = new IdiomsDialogAdapter(mActivity, arrIdioms);
		vPager.setAdapter(adapter);
		vPager.setOnPageChangeListener(this);
		loadMoreIdioms();
	}

	/**
	 * Load more idioms
	 */
	private void loadMoreIdioms() {
		// Loading runs on a worker thread; view updates are posted back to the UI thread through
		// vPager.post.
		Thread loadDataThread = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (DialogIdioms.this) {
					String category = "idioms";
					// Load more idioms, into a local list that reaches arrIdioms on the UI thread
					final ArrayList<ObjIdioms> loaded = new ArrayList<ObjIdioms>();
					Idioms idioms = new Idioms(mActivity);
					idioms.selectIdiomsByCategory(loaded, category, start);

					// If have new idioms
					// The offset moves on by 100 only when rows were added, e.g. 0 becomes 100
					// after the first batch, so the next call asks for the next batch.
					if (loaded.size() > 0) {
						// Set new start
						start += 100;
					}

					// Reload view
					vPager.post(new Runnable() {

						@Override
						public void run() {
							arrIdioms.addAll(loaded);
							adapter.notifyDataSetChanged();
							// The main pager may hold more batches than this dialog has loaded so far.
							if (indexViewing >= arrIdioms.size() && loaded.size() > 0) {
								loadMoreIdioms();
								return;
							}
							// The jump to index is made once; later batches keep the page shown.
							if (indexViewing >= 0 && indexViewing < arrIdioms.size()) {
								tvwCategory.setText(arrIdioms.get(indexViewing)
										.getCategory());
								vPager.setCurrentItem(indexViewing);
								indexViewing = -1;
							}
						}
					});
				}
			}
		});
		loadDataThread.start();
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnPrev_DialogIdioms:
			// ViewPager clamps the index, so Prev on the first page and Next on the last page stay
			// where they are.
			vPager.setCurrentItem(vPager.getCurrentItem() - 1);
			break;
		case R.id.btnClose_DialogIdioms:
			dismiss();
			break;
		case R.id.btnNext_DialogIdioms:
			vPager.setCurrentItem(vPager.getCurrentItem() + 1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Reaching the last loaded page starts the next batch, e.g. position 99 of 100 items.
		if (position >= arrIdioms.size() - 1) {
			loadMoreIdioms();
		}
		tvwCategory.setText(arrIdioms.get(position).getCategory());
	}
}
