/*
 * Lays out text with a StaticLayout, splits it into pages, renders a page to a bitmap and maps
 * touches on that bitmap to words. The constructor reads the screen size, the theme and the text
 * size from preferences and builds the shared TextPaint used by every layout. getPageBitmap must
 * run before a word lookup: it stores the page's layout in mLayout, which the lookups hit-test
 * against. A lookup adds a highlight span to that same page text, calls getPageBitmap again and
 * shows the result in ContentActivityGrammar.imgContent.
 */
package brasatia.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.util.Log;

import brasatia.english.ContentActivityGrammar;
import brasatia.lb.customview.Convest;
import brasatia.lb.screen.LbScreen;
import brasatia.obj.Common;
import brasatia.obj.ObjTheme;
import brasatia.utils.SharePref;

import java.util.ArrayList;
import java.util.Vector;

public class APIStaticLayout extends ApiCommon {
	private static final String tag = APIStaticLayout.class.getName();
	private StaticLayout mLayout;
	/**
	 * The current page text taken from mLayout; highlight spans are added to it directly.
	 */
	private Spannable wordtoSpan = null;
	/**
	 * Bounds of the last highlighted range, which the next lookup covers with a transparent span.
	 */
	private int start = 0, end = 0, selectColor = Color.YELLOW;

	/**
	 * Text size used when no size is saved under key_textsize.
	 */
	public static int defaultTextSize = 20;
	TextPaint pContent;
	/**
	 * leftPadding is used doubled: the layout width is width minus 2 × leftPadding, and the page
	 * is drawn at x = 2 × leftPadding.
	 */
	int topPadding = 5, leftPadding = 5, bottomPadding = 5;
	int textSize, textColor, pageColor, height, width;
	Spanned sContent;

	/**
	 * A failure while reading settings or loading the font is logged, and fields not yet set keep
	 * their defaults.
	 */
	public APIStaticLayout(Activity activity) {
		try {
			mActivity = activity;
			height = new LbScreen(mActivity).getHeight() - 17;
			width = new LbScreen(mActivity).getWidth();
			// The saved theme index selects an entry of ContentActivityGrammar.listTheme; it is 0
			// when none is saved.
			int theme = new SharePref(mActivity).getInt("key_theme", 0);
			ObjTheme objThem = ContentActivityGrammar.listTheme.get(theme);
			textColor = objThem.getTextColor();
			pageColor = objThem.getBgColor();
			textSize = new SharePref(mActivity).getInt("key_textsize", defaultTextSize);
			Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/constructium.ttf");
			pContent = new TextPaint();
			pContent.setStyle(Paint.Style.FILL_AND_STROKE);
			pContent.setColor(textColor);

			// The saved size is converted by Convest.getDP before it reaches the paint.
			pContent.setTextSize(Convest.getDP(mActivity, textSize));
			pContent.bgColor = pageColor;
			pContent.setAntiAlias(true);
			pContent.setTypeface(typeface);
		} catch (Exception ex) {
			Log.e(tag, ex.toString());
		}
	}

	/**
	 * Set the theme content
	 * 
	 * @param textColor
	 * @param bgColor
	 */
	public final void changeTheme(int textColor, int bgColor) {
		// A textColor of -1 leaves both the text colour and the page colour as they are; any other
		// value replaces both.
		if (textColor != -1) {
			this.textColor = textColor;
			pContent.setColor(textColor);
		}
		if (textColor != -1){
			pageColor = bgColor;
			pContent.bgColor = bgColor;
		}
	}

	/**
	 * Use to cut test to pages
	 * 
	 * @param listOfPages
	 * @param strTest
	 */
	public final void splitTextIntoPages(Vector<String> listOfPages, String strTest){
		// Nothing happens when listOfPages is null; a null strTest would throw on trim.
		if (listOfPages == null)
			return;
		int startIndex = 0;
		strTest = strTest.trim();
		// The HTML is parsed once, and pages are cut from its plain text, so the page strings
		// carry no markup.
		sContent = Html.fromHtml(strTest, null, null);
		StaticLayout layout = new StaticLayout(sContent, pContent, width - (leftPadding << 1),
				Layout.Alignment.ALIGN_OPPOSITE, 0.5f, 10.0f, false);

		int lineCount = layout.getLineCount();
		// linePerPage is the line found at the page's usable height, used as the number of lines
		// per page.
		int linePerPage = layout.getLineForVertical(height - (topPadding << 1));
		int page = 0, endIndex = 0;
		do {
			int line = Math.min((page + 1) * linePerPage, lineCount - 1);
			endIndex = layout.getOffsetForHorizontal(line, width - (leftPadding << 1));
			String strText = sContent.toString().substring(startIndex, endIndex);
			// The next page starts where this one ended; the loop stops once an end offset reaches
			// the text's length.
			startIndex = endIndex;
			listOfPages.add(strText.trim());
			page++;
		} while (endIndex < sContent.toString().length());
	}
	
	/**
	 * Use to get page bitmap
	 * @param s
	 * @return
	 */
	public final Bitmap getPageBitmap(Spannable s) {
		// Two bitmaps: the full page, and the content area without margins that the layout draws
		// into.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Bitmap contentPage = Bitmap.createBitmap(width - (leftPadding << 1), height - topPadding - bottomPadding,
				Bitmap.Config.ARGB_8888);

		// Draw content
		Canvas cContent = new Canvas(contentPage);
		// a highlight kept from another, longer page would not fit this one
		if (mLayout == null || mLayout.getText() != s)
			start = end = 0;
		// Kept in mLayout so the lookups hit-test the page just drawn; it uses ALIGN_NORMAL,
		// unlike the paging layout.
		mLayout = new StaticLayout(s, pContent, width - (leftPadding << 1), Layout.Alignment.ALIGN_NORMAL,
				0.5f, 10.0f, false);
		
		mLayout.draw(cContent);
		Canvas c = new Canvas(b);
		
		// Draw background
		c.drawColor(pageColor);
		c.drawBitmap(contentPage, leftPadding << 1, topPadding, pContent);
		return b;
	}

	/**
	 * Use to get word at the position(x, y).
	 * @param xInitial
	 * @param yInitial
	 * @return
	 */
	public final ArrayList<String> getWordAtToaDo(int xInitial, int yInitial) {
		// Language 1 gives a one-element list, language 2 the character candidates (null if no
		// page has been drawn), and any other value an empty list.
		ArrayList<String> arrWord = new ArrayList<String>();
		// the page is drawn at (leftPadding << 1, topPadding) in the bitmap
		xInitial -= leftPadding << 1;
		yInitial -= topPadding;
		if (Common.LANGUAGE == 1) {
			String wordRoot = getWordAtToaDo_English(xInitial, yInitial);
			arrWord.add(wordRoot);
		}else if (Common.LANGUAGE == 2) {
			arrWord = getWordAtToaDo_Chinese(xInitial, yInitial);
		}
		return arrWord;
	} 

	/**
	 * Same scan as the word lookup in API, but against mLayout's text. It needs getPageBitmap to
	 * have run with a Spannable, and it returns an empty string when no page exists.
	 */
	private String getWordAtToaDo_English(int xInitial, int yInitial) {
		String strReturn = "";
		if (mLayout == null)
			return strReturn;
		wordtoSpan = (Spannable) mLayout.getText();
		try {
			wordtoSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// Coordinates here are relative to the layout (getWordAtToaDo takes off the page margin).
			int line = mLayout.getLineForVertical(yInitial);

			end = start = mLayout.getOffsetForHorizontal(line, xInitial);
			String string = "good";
			while (!isEndWord(string) && start > 0) {
				string = mLayout.getText().subSequence(start - 1, start).toString();
				start--;
			}
			// step back over the mark only (the page's first word has none before it)
			if (isEndWord(string))
				start++;

			string = "good";
			// the text's end bounds its last word or sentence
			while (!isEndWord(string) && end < mLayout.getText().length()) {
				string = mLayout.getText().subSequence(end, end + 1).toString();
				end++;
			}
			if (isEndWord(string))
				end--;
			strReturn = mLayout.getText().subSequence(start, end).toString();

			// The highlight is added to the page text itself and getPageBitmap redraws it; because
			// the text object is the same, getPageBitmap keeps start and end.
			wordtoSpan.setSpan(new BackgroundColorSpan(selectColor), start, end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ContentActivityGrammar.imgContent.setImageBitmap(getPageBitmap(wordtoSpan));
			return strReturn;
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return strReturn;
	}
	
	/**
	 * Same candidate order as API's character lookup: up to four characters ending at the touched
	 * offset, two starting there, then three spans across it. The single character before the
	 * offset is highlighted and the page is redrawn.
	 */
	private ArrayList<String> getWordAtToaDo_Chinese(int xInitial, int yInitial){
		ArrayList<String> arrReturn = null;
		if (mLayout == null)
			return arrReturn;
		arrReturn = new ArrayList<String>();
		wordtoSpan = (Spannable) mLayout.getText();
		try {
			wordtoSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int line = mLayout.getLineForVertical(yInitial);
			end = start = mLayout.getOffsetForHorizontal(line, xInitial);
			// center keeps the touched offset while the scans move start and end.
			int center = start;
			String string = "good";
			while (!isEndWord_Chinese(string) && start > 0) {
				string = mLayout.getText().subSequence(start - 1, start).toString();
				start--;
			}
			if (isEndWord_Chinese(string))
				start++;

			string = "good";
			// the text's end bounds its last word or sentence
			while (!isEndWord_Chinese(string) && end < mLayout.getText().length()) {
				string = mLayout.getText().subSequence(end, end + 1).toString();
				end++;
			}
			if (isEndWord_Chinese(string))
				end--;
			int left1, right1, left4, left3, left2, right2;
			left1 = center - 1;
			if(left1 >= start)
				arrReturn.add(mLayout.getText().subSequence(left1, center).toString());

			left2 = center - 2;
			if(left2 >= start)
				arrReturn.add(mLayout.getText().subSequence(left2, center).toString());
			
			left3 = center - 3;
			if(left3 >= start)
				arrReturn.add(mLayout.getText().subSequence(left3, center).toString());
			
			
			left4 = center - 4;
			if(left4 >= start)
				arrReturn.add(mLayout.getText().subSequence(left4, center).toString());
			
			
			right1 = center + 1;
			if(right1 <= end)
				arrReturn.add(mLayout.getText().subSequence(center, right1).toString());
			
			right2 = center + 2;
			if(right2 <= end)
				arrReturn.add(mLayout.getText().subSequence(center, right2).toString());
			
			if((left1 >= start) && (right1 <= end) )
				arrReturn.add(mLayout.getText().subSequence(left1, right1).toString());
			
			if((left2 >= start) && (right1 <= end) )
				arrReturn.add(mLayout.getText().subSequence(left2, right1).toString());
			

			if((left1>= start) && (right2 <= end) )
				arrReturn.add(mLayout.getText().subSequence(left1, right2).toString());
			
			start = left1;
			end = center;
			
			wordtoSpan.setSpan(new BackgroundColorSpan(selectColor), start, end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ContentActivityGrammar.imgContent.setImageBitmap(getPageBitmap(wordtoSpan));
			return arrReturn;
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		
		return arrReturn;
	}
	/**
	 * Get text size
	 * 
	 * @return
	 */
	public final int getTextSize() {
		return textSize;
	}

	/**
	 * Set text size
	 * 
	 * @param textSize
	 *            : size of words
	 */
	public final void setTextSize(int textSize) {
		// Updates the paint and saves the size under key_textsize, which the constructor reads
		// back.
		this.textSize = textSize;
		pContent.setTextSize(Convest.getDP(mActivity, textSize));
		new SharePref(mActivity).set("key_textsize", textSize);
	}
}
