/*
 * Builds a fixed catalogue of learning apps into the shared static listItem. It then cuts the
 * catalogue into pages of four by recording each page's end index in listSize. The pages are shown
 * in a ViewPager with a circle indicator and an ad strip. PagerAdapter takes its page count from
 * listSize and each Tab_App page reads both lists to pick its slice, so both lists must be filled
 * before the adapter is built.
 */
package brasatia.apps;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import brasatia.customview.CirclePageIndicator;
import brasatia.customview.PageIndicator;
import brasatia.lb.advertiser.AdMob;
import brasatia.obj.Common;
import brasatia.obj.ObjApp;

import java.util.ArrayList;
import java.util.List;

import vn.perso.application7.R;

public class AppActivity extends FragmentActivity {

	private LinearLayout lnlAds;

	/**
	 * Static and shared with Tab_App and PagerAdapter, so the entries outlive this activity
	 * instance and are read by the page fragments after onCreate returns.
	 */
	public static List<ObjApp> listItem = new ArrayList<ObjApp>();
	/**
	 * Exclusive end index of each page, in page order: page n covers listItem from listSize[n-1]
	 * (or 0 when n is 0) up to listSize[n].
	 */
	public static List<Integer> listSize = new ArrayList<Integer>();

	PageIndicator mIndicator;

	PagerAdapter mAdapter;
	ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);

		// Both lists are cleared first because they are static: without this, a recreated activity
		// would append a second copy of every entry and every page boundary.
		listItem.clear();
		listSize.clear();

		//Tieng Anh Giao Tiep:
		String name = getString(R.string.tienganhgiaotiep);
		// Entries are added in display order, and their position in the list fixes which page and
		// grid cell each one lands on.
		listItem.add(new ObjApp(9, name, R.drawable.ico_tienganhgiaotiep, "Tieng Anh Giao Tiep", "english communication",
				"englishcommunication.db", 0xffa86d34, 4, "vn.perso.application9",Common.APP_GROUP_ENGLISH_VIETNAMESE));
				
		//Tieng Anh Hang Ngay
		name = getString(R.string.tienganhhangngay);
		listItem.add(new ObjApp(1, name, R.drawable.ico_tienganhhangngay, "Daily English", "Daily English",
				"dailyenglishshow.db", 0xff488a8a, 7, "vn.persoft.dailyenglishshow",Common.APP_GROUP_ENGLISH_VIETNAMESE));

		//Tieng Anh VOA
		name = getString(R.string.tienganhvoa);
		listItem.add(new ObjApp(6, name, R.drawable.ico_voa, "Tieng Anh VOA", "voa", "voa.db", 0xff6655a0, 7,
				"vn.perso.application6",Common.APP_GROUP_ENGLISH_VIETNAMESE));

		
		
		//Tieng Anh Thuong Mai:
		name = getString(R.string.tienganhthuongmai);
		listItem.add(new ObjApp(4, name, R.drawable.ico_tienganhthuongmai, "Bussiness English", "Bussiness English",
				"bussinessenglish.db", 0xff755732, 2, "vn.perso.application4",Common.APP_GROUP_ENGLISH_VIETNAMESE));

		//Tieng Anh Spotlight
		name = getString(R.string.tienganhspotlight);
		listItem.add(new ObjApp(5, name, R.drawable.ico_spotlight, "Tieng Anh Spotlight", "Spotlight", "spotlight.db",
				0xff517599, 7, "vn.perso.application5",Common.APP_GROUP_ENGLISH_VIETNAMESE));

		
		
		//Dam Thoai
		name = getString(R.string.damthoaicoban3000);
		listItem.add(new ObjApp(24, name, R.drawable.ico_300caudamthoai, "Tieng Anh Dam Thoai", "Tieng Anh Dam Thoai",
				"damthoaicoban.db", 0xff953f3f, 2, "vn.com.brasatia2",Common.APP_GROUP_ENGLISH_VIETNAMESE));
		
		//Rule Động từ bất quì tắc
		name = getString(R.string.dongtubatquytac);
		listItem.add(new ObjApp(25, name, R.drawable.ico_dongtybatquytac, "Dong Tu Bat Quy Tac", "Dong Tu Bat Quy Tac",
				"dongtubatquytac.db", 0xff953f3f, 2, "vn.com.brasatia3",Common.APP_GROUP_ENGLISH_VIETNAMESE));
		
		//Cau truc tieng anh
		name = getString(R.string.cautructienganh);
		listItem.add(new ObjApp(26, name, R.drawable.ico_cautructienganh, "Cau Truc Tieng Anh", "Cau Truc Tieng Anh",
				"cautructienganh.db", 0xff953f3f, 2, "vn.com.brasatia4",Common.APP_GROUP_ENGLISH_VIETNAMESE));
		
		//Thanh ngu tieng anh
		name = getString(R.string.danhngonthanhngu);
		listItem.add(new ObjApp(27, name, R.drawable.ico_thanhngutienganh, "Thanh Ngu Tieng Anh", "Thanh Ngu Tieng Anh",
				"thanhngutienganh.db", 0xff953f3f, 2, "vn.com.brasatia5",Common.APP_GROUP_ENGLISH_VIETNAMESE));
		
		
		// en + vi
		//Truyen cuoi
		name = getString(R.string.truyencuoitienganh);
		listItem.add(new ObjApp(3, name, R.drawable.ico_truyencuoi, "English Joker", "English Joker", "englishjoker.db",
				0xff427d4d, 7, "vn.perso.application3",Common.APP_GROUP_ENGLISH_VIETNAMESE));

		
		
		//luyen thi ielts
		name = getString(R.string.luyenthiielts);
		listItem.add(new ObjApp(28, name, R.drawable.ico_luyenthiielts, "ielts", "ielts", "ielts.db",
				0xff953f3f, 2, "vn.com.brasatia6",Common.APP_GROUP_ENGLISH_VIETNAMESE));
		
		
		//Ngữ pháp
		name = getString(R.string.nguphaptienganh);
		listItem.add(new ObjApp(7, name, R.drawable.ico_nguphaptienganh, "Ngu Phap Tieng Anh", "english grammar",
				"englishgrammar.db", 0xff995451, 7, "vn.perso.application7",Common.APP_GROUP_ENGLISH_VIETNAMESE));
		
		
		//Phien Am Tieng Anh
		name = getString(R.string.phienamtienganh);
		listItem.add(new ObjApp(29, name, R.drawable.ico_phienamtienganh, "Phien Am Tieng Anh", "Phien Am Tieng Anh",
				"englishpronunciation.db", 0xff60a7d4, 2, "vn.com.brasatia7",Common.APP_GROUP_ENGLISH_VIETNAMESE));

		// Trailing entry: the last item of the list is never shown by the pages
		name = getString(R.string.nguphaptienganh);
		listItem.add(new ObjApp(7, name, R.drawable.ico_nguphaptienganh, "Ngu Phap Tieng Anh", "english grammar",
				"englishgrammar.db", 0xff995451, 7, "vn.perso.application7",Common.APP_GROUP_ENGLISH_VIETNAMESE));

		// Page boundaries: every 4th index plus the last index
		for (int i = 0; i < listItem.size(); i++) {
			// With the 14 entries above (indices 0 to 13) this gives listSize = [4, 8, 12, 13], so
			// the pages cover indices 0-3, 4-7, 8-11 and 12 alone.
			if (i % 4 == 0 && i != 0)
				listSize.add(i);
			// If the last index is itself a multiple of 4, both checks add it, giving two equal
			// boundaries and a final page whose range is empty.
			if (i == listItem.size() - 1) {
				listSize.add(i);
			}
		}

		// Must come after the loop, because PagerAdapter copies listSize.size() into its page
		// count when it is constructed.
		mAdapter = new PagerAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager_AppActivity);
		lnlAds = (LinearLayout) findViewById(R.id.lnlAds_AppActivity);

		mPager.setAdapter(mAdapter);
		// Using the page count as the offscreen limit keeps every Tab_App page alive, so swiping
		// does not rebuild a page's grid.
		mPager.setOffscreenPageLimit(mAdapter.getCount());

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_AppActivity);
		// The pager already has its adapter and pages when the indicator is attached to it.
		mIndicator.setViewPager(mPager);
	
		
		
		// Ads load into the lnlAds container looked up above.
		new AdMob(this, lnlAds).showAds();
	}

	/**
	 * Closes this screen; the static lists stay filled until the next onCreate clears them.
	 */
	public void onClickButtonBack(View v) {
		finish();
	}
}
