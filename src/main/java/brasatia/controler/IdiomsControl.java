/*
 * Pages through idioms in a ViewPager, loading them in batches from the Idioms query for the
 * category "idioms". The constructor wires up the buttons and the pager and starts the first load.
 * Selecting the last page starts the next load, and each batch is appended to arrIdioms and the
 * pager refreshed on the UI thread. While the list is empty an intro text is shown instead, and
 * tapping it opens the dictionary.
 */
package brasatia.controler;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasatia.adapter.IdiomsAdapter;
import brasatia.api.API;
import brasatia.dictionary.Dictionary;
import brasatia.dictionary.Idioms;
import brasatia.obj.Common;
import brasatia.obj.ObjIdioms;

import java.util.ArrayList;
import java.util.Random;

import vn.perso.application7.R;

public class IdiomsControl implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final String tag = IdiomsControl.class.getName();

	private ArrayList<ObjIdioms> arrIdioms = new ArrayList<ObjIdioms>();
	/**
	 * Offset passed to the next query; it is read and advanced only inside the synchronized block.
	 */
	private int start = 0;
	private ViewPager vPager;
	private Button btnNext, btnPrev;
	private IdiomsAdapter adapter = null;
	private Activity mActivity;
	private TextView tvwIdiomIntro;
	private API api = null;

	public IdiomsControl(Activity activity) {
		mActivity = activity;

		btnPrev = (Button) mActivity.findViewById(R.id.btnPrev_Main);
		btnNext = (Button) mActivity.findViewById(R.id.btnNext_Main);
		vPager = (ViewPager) mActivity.findViewById(R.id.par_Main);
		tvwIdiomIntro = (TextView) mActivity
				.findViewById(R.id.tvwIntroIdioms_Main);
		tvwIdiomIntro.setOnClickListener(this);

		vPager.setOnPageChangeListener(this);
		btnNext.setOnClickListener(this);
		btnPrev.setOnClickListener(this);

		adapter = new IdiomsAdapter(mActivity, arrIdioms);
		vPager.setAdapter(adapter);

		loadMoreIdioms();
	}

	/**
	 * Queries on a background thread, one load at a time, into a local list; the rows reach
	 * arrIdioms and the views on the UI thread.
	 */
	private void loadMoreIdioms() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (IdiomsControl.this) {
					try {
						String category = "idioms";
						final ArrayList<ObjIdioms> loaded = new ArrayList<ObjIdioms>();
						new Idioms(mActivity).selectIdiomsByCategory(loaded,
								category, start);

						// Check select have new record or not
						if (loaded.size() > 0) {
							// An empty result leaves the offset unchanged, so reaching the last
							// page again repeats the same query.
							start = start + 100;
						}

						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								arrIdioms.addAll(loaded);
								if (arrIdioms != null && arrIdioms.size() > 0) {
									adapter.notifyDataSetChanged();

									// When there is data, show the pager
									tvwIdiomIntro.setVisibility(View.GONE);
									vPager.setVisibility(View.VISIBLE);

									// Jump to a random idiom of the first batch; later batches keep
									// the page shown
									int r = new Random().nextInt(99);
									if (r < arrIdioms.size() && arrIdioms.size() == loaded.size()) {
										vPager.setCurrentItem(r);
									}
								} else {
									tvwIdiomIntro.setVisibility(View.VISIBLE);
									vPager.setVisibility(View.GONE);
								}
							}
						});
					} catch (Exception ex) {
						Log.e(tag, ex.toString());
					}
				}
			}
		}).start();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		tvwIdiomIntro.setVisibility(View.GONE);
		// With 100 idioms loaded, selecting page 99 starts the next batch; the Next button reaches
		// this through the pager as well.
		if (position >= arrIdioms.size() - 1) {
			loadMoreIdioms();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPrev_Main:
			// ViewPager clamps the index to the adapter's range, so Prev on the first page and
			// Next on the last page leave the page unchanged.
			vPager.setCurrentItem(vPager.getCurrentItem() - 1);
			break;
		case R.id.tvwIntroIdioms_Main:
			new Dictionary(mActivity).openVocalbularyDictionary(Common.CAT_VALUE,
					R.string.install_dictionary_show_idioms);
			break;
		case R.id.btnNext_Main:
			vPager.setCurrentItem(vPager.getCurrentItem() + 1);
			break;
		}
	}
}
