package brasatia.english;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import brasatia.api.APIStaticLayout;
import brasatia.controler.ChangeTextSizeControl;
import brasatia.controler.ChangeThemeControl;
import brasatia.dictionary.Dictionary;
import brasatia.lb.controlpanel.ControlPanelManager;
import brasatia.lb.obj.ObjPoint;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.obj.ObjTheme;
import brasatia.utils.SharePref;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import vn.perso.application7.R;

/**
 * Shows a lesson as page bitmaps in an ImageView. Horizontal swipes turn pages, and a touch that
 * ends where it started opens a dictionary lookup for the word there.
 */
public class ContentActivityGrammar extends Activity implements View.OnClickListener, View.OnTouchListener {

	private TextView tvwIndexOfPage, tvwDisplaySize;
	ProgressBar prbBar;

	private ControlPanelManager controlPanelManager;
	private ToggleButton tbMenu, tbTextSize, tbTheme;

	/**
	 * Starts at -1 so the first showNextPage call lands on page 0.
	 */
	int index = -1;
	Vector<String> listOfPages = new Vector<String>();
	public static List<ObjTheme> listTheme;
	public static ImageView imgContent;

	public ObjLession mLession = null;

	int lession_id = 0;

	// tao toa do
	ArrayList<ObjPoint> arrTaoDo = new ArrayList<ObjPoint>();

	// khoi tao cho ChangeTextSizeControl
	ChangeTextSizeControl changeTextSizeControl;

	// khoi tao cho ChangeThemeControl
	ChangeThemeControl changeThemeControl;

	// khoi tao static layout api
	APIStaticLayout apiStaticLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_grammarcontent);

		// The theme list is static and built once per process, so later instances reuse it with
		// its checked state. The saved "key_theme" (default 0) marks the matching entry.
		if (listTheme == null) {
			listTheme = new ArrayList<ObjTheme>();
			listTheme.add(new ObjTheme(0, Color.BLACK, Color.WHITE, R.drawable.ico_theme3));
			listTheme.add(new ObjTheme(1, 0xfff1dbc7, 0xff22160b, R.drawable.ico_theme1));
			listTheme.add(new ObjTheme(2, 0xffededed, 0xff0c0c0c, R.drawable.ico_theme2));
			listTheme.add(new ObjTheme(3, 0xff1d1d1d, 0xffa9a9a9, R.drawable.ico_theme0));
			listTheme.add(new ObjTheme(4, 0xffc8c8c8, 0xff263658, R.drawable.ico_theme4));
			listTheme.add(new ObjTheme(5, 0xffcbcbcb, 0xff161b1e, R.drawable.ico_theme5));

			// update check in setting
			int theme = new SharePref(this).getInt("key_theme", 0);
			for (ObjTheme obj : listTheme) {
				if (obj.getId() == theme) {
					obj.setChecked(true);
				}
			}
		}

		// tao control panel
		controlPanelManager = (ControlPanelManager) findViewById(R.id.lltControlPanel_GrammarContentActivity);
		// Order matters: init, then the toggles with ids 1 and 2, then setup(). The toggles are
		// handed to the control objects below.
		controlPanelManager.init(new OnCPReadyListener());
		tbMenu = controlPanelManager.getTbAction();
		tbTextSize = controlPanelManager.addToggleButton(1, R.drawable.ico_textsize, R.string.textsize);
		tbTheme = controlPanelManager.addToggleButton(2, R.drawable.ico_theme, R.string.theme);
		controlPanelManager.setup();

		// khoi tao doi tuong thay doi text size
		changeTextSizeControl = new ChangeTextSizeControl(this, controlPanelManager, new OnPanelTextSizeReadyListener(), tbTextSize);

		// khoi tao doi tuong thay doi theme
		changeThemeControl = new ChangeThemeControl(this, controlPanelManager, new OnPanelThemeReadyListener(), tbTheme);

		imgContent = (ImageView) findViewById(R.id.imgContent_GrammarContentActivity);
		prbBar = (ProgressBar) findViewById(R.id.prbProgress_GrammarContentActivity);

		tvwIndexOfPage = (TextView) findViewById(R.id.tvwIndexOfPage_GrammarContentActivity);
		tvwDisplaySize = (TextView) findViewById(R.id.tvwShowTextSize_GrammarContentActivity);

		imgContent.setOnClickListener(this);
		imgContent.setOnTouchListener(this);
		apiStaticLayout = new APIStaticLayout(this);

		Bundle bun = getIntent().getExtras();
		lession_id = bun.getInt("id");

		prbBar.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (this) {

					// Loading and page splitting run off the UI thread. The first page is drawn
					// only after listOfPages is filled, through runOnUiThread. A lesson not found
					// leaves no pages.
					mLession = new LessionUtil(ContentActivityGrammar.this, Common.DATABASE_NAME).selectLession(lession_id);
					if (mLession != null)
						apiStaticLayout.splitTextIntoPages(listOfPages, mLession.getContent());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							prbBar.setVisibility(View.GONE);
							showNextPage();
						}
					});
				}
			}
		});
		thread.start();
	}

	/**
	 * Advances one page and wraps after the last, e.g. with 5 pages index 4 goes to 0. Before the
	 * pages are split there is nothing to show.
	 */
	public final void showNextPage() {
		if (listOfPages.isEmpty())
			return;
		if (index < (listOfPages.size() - 1)) {
			index++;
		} else {
			index = 0;
		}
		displayIndexPage();

		SpannableString ss1 = new SpannableString(listOfPages.elementAt(index));
		Bitmap bm = apiStaticLayout.getPageBitmap(ss1);
		imgContent.setImageBitmap(bm);

	}

	private void displayIndexPage() {
		// The label is 1-based: index 0 of 5 pages shows "Trang 1/5".
		tvwIndexOfPage.setText("Trang " + (index + 1) + "/" + listOfPages.size());
		
		SharePref sharePref = new SharePref(ContentActivityGrammar.this);
		// Falls back to APIStaticLayout.defaultTextSize when no size was saved.
		int textSize = sharePref.getInt("key_textsize", APIStaticLayout.defaultTextSize);
		//hien thi sau khi chuyen page
		tvwDisplaySize.setText( getResources().getString(R.string.textsize)+ " "+textSize);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x, y;
		int action;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			arrTaoDo.clear();
			x = event.getX();
			y = event.getY();
			arrTaoDo.add(new ObjPoint(x, y));
			break;
		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			// sau khi nha chuot se kiem duyet xem
			x = event.getX();
			y = event.getY();
			arrTaoDo.add(new ObjPoint(x, y));

			action = -1;

			// Only the down and up points count. Exactly equal points are TOUCH_LONG, so even a 1
			// px move is not a lookup. A horizontal move over 10 px is a swipe. Anything else,
			// including mostly vertical movement, leaves action at -1 and does nothing.
			if (arrTaoDo != null && arrTaoDo.size() >= 2) {
				ObjPoint p1 = arrTaoDo.get(0);
				ObjPoint p2 = arrTaoDo.get(arrTaoDo.size() - 1);
				if (p1.getX() == p2.getX() && p1.getY() == p2.getY()) {
					action = TOUCH_LONG;
				} else {

					if (Math.abs(p1.getX() - p2.getX()) > 10) {
						// Moving the finger right goes back a page, moving left goes forward.
						if (p1.getX() < p2.getX()) {
							action = TOUCH_RIGHT;
						} else {
							action = TOUCH_LEFT;
						}
					}

				}

			}
			if (action == TOUCH_LONG) {
				// Looks up the word at the down point, truncated to whole view pixels.
				ArrayList<String> arrCurWords = apiStaticLayout.getWordAtToaDo((int) (arrTaoDo.get(0).getX()), (int) (arrTaoDo.get(0).getY()));

				if (arrCurWords != null) {

					new Dictionary(this).openTranslateDictionary(arrCurWords, mLession.getTitle());
				}

			} else if (action == TOUCH_RIGHT && index >= 0) {
				// quay ve trang truoc; index is -1 until the first page is shown

				if ((index) > 0) {
					index--;
				} else {
					// Wraps from the first page to the last.
					index = listOfPages.size() - 1;
				}

				displayIndexPage();

				SpannableString ss1 = new SpannableString(listOfPages.elementAt(index));
				Bitmap bm = apiStaticLayout.getPageBitmap(ss1);
				imgContent.setImageBitmap(bm);

			} else if (action == TOUCH_LEFT) {
				// kiem duyet xem can di ve phia nao, neu chuyen ve trang sau
				// thi hien thi trang sau
				showNextPage();
			}
			break;
		}
		return false;
	}

	/**
	 * Used only to tell gestures apart inside onTouch. -1 means no action.
	 */
	private final static int TOUCH_LEFT = 1;
	private final static int TOUCH_RIGHT = 2;
	private final static int TOUCH_LONG = 3;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu always toggles the panel. Back closes it only while tbMenu is checked, otherwise
		// Back behaves normally.
		boolean isHandled = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			controlPanelManager.onMenuPress();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && tbMenu.isChecked()) {
			controlPanelManager.onMenuPress();
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;

	}

	// controlpanel
	private final class OnCPReadyListener implements ControlPanelManager.CPReadyListener {
		@Override
		public void onButtonListener(int button_id, View button_view) {
		}
	}

	private final class OnPanelTextSizeReadyListener implements ChangeTextSizeControl.ReadyListener {

		@Override
		public void onTBActionListener() {
			// Only one panel shows at a time: opening text size hides theme, and the theme
			// listener does the reverse.
			if (changeThemeControl.iShowing()) {
				changeThemeControl.hide();
			}
		}

		@Override
		public void onSub() {
			// The size changes in steps of 1, with no bounds checked here.
			int textSize = apiStaticLayout.getTextSize() - 1;
			apiStaticLayout.setTextSize(textSize);		
			changeTextSize();
		}

		@Override
		public void onAdd() {
			int textSize = apiStaticLayout.getTextSize() + 1;
			apiStaticLayout.setTextSize(textSize);
			changeTextSize();
		}

		private void changeTextSize() {
			// A new size re-splits the whole content, so the page count can change. index is
			// clamped to the new last page, e.g. page 7 with only 5 pages left becomes page 5. Before
			// the first page is shown (index -1) the new size is only kept for the split to come.
			if (index < 0)
				return;
			listOfPages.clear();
			apiStaticLayout.splitTextIntoPages(listOfPages, mLession.getContent());
			
			if (index >= listOfPages.size()) {
				index = listOfPages.size() - 1;
			}
			displayIndexPage();
			
			SpannableString ss1 = new SpannableString(listOfPages.elementAt(index));
			Bitmap bm = apiStaticLayout.getPageBitmap(ss1);
			imgContent.setImageBitmap(bm);
		}

	}

	private final class OnPanelThemeReadyListener implements ChangeThemeControl.ReadyListener {
		@Override
		public void onTBActionListener() {
			if (changeTextSizeControl.iShowing()) {
				changeTextSizeControl.hide();
			}
		}

		@Override
		public void onItemClick(int textColor, int backgroundColor) {
			apiStaticLayout.changeTheme(textColor, backgroundColor);
			// A theme change redraws only the current page, once one is shown. Pages are not
			// re-split because the text size is unchanged.
			if (index < 0)
				return;
			SpannableString ss1 = new SpannableString(listOfPages.elementAt(index));
			Bitmap bm = apiStaticLayout.getPageBitmap(ss1);
			imgContent.setImageBitmap(bm);
		}
	}

}
