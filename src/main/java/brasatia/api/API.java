/*
 * Maps a touch point on a TextView to the word, nearby word groups or sentence under it, and
 * highlights that range with a background span. setView or setViewWithHighlight must run first:
 * they store the view, take its text as the Spannable that every highlight is written into, and
 * clear the saved ranges. Each lookup turns touch coordinates into a character offset through the
 * view's Layout. It then scans outward with the delimiter tests from ApiCommon, lays a transparent
 * span over the previous range and marks the new one through setSpan. The fields start/end and
 * start1/end1 carry the last highlighted range between calls, so all lookups share one highlight
 * state.
 */
package brasatia.api;

import android.app.Activity;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import brasatia.lb.utils.LbString;
import brasatia.obj.Common;

import java.util.ArrayList;

/**
 * @category Support TextView to get Word, Sentence when user touch on Screen
 * 
 */
public class API extends ApiCommon{
	private static final String tag = API.class.getName();
	private TextView tvwView;
	
	/**
	 * The view's text, cast in setView; the view must hold Spannable text or that cast throws
	 * ClassCastException. Every highlight span is added to this object.
	 */
	private Spannable wordtoSpan = null;
	/**
	 * Bounds of the last word or sentence found, which the next lookup reuses as the range to
	 * clear. bgColor is the highlight colour: yellow unless setViewWithHighlight switches it to
	 * cyan.
	 */
	private int start = 0, end = 0, bgColor = Color.YELLOW;
	/**
	 * Only stores the activity; the lookups need setView first, and getSentenceAtToaDo returns an
	 * empty string until then.
	 */
	public API(Activity activity){
		mActivity = activity;
	}
	public final void setView(View view){
		tvwView = (TextView)view;
		wordtoSpan = (Spannable) tvwView.getText();
		// a highlight kept from an earlier, longer text would not fit this one
		start = end = start1 = end1 = 0;
	}
	
	/**
	 * Same as setView, but also switches the highlight colour to cyan for all later lookups.
	 */
	public final void setViewWithHighlight(View view){
		tvwView = (TextView)view;
		wordtoSpan = (Spannable) tvwView.getText();
		start = end = start1 = end1 = 0;
		bgColor = Color.CYAN;
	}
	
	/**
	 * Fills arrWord with candidates for the touched text and returns true only when a single ASCII
	 * word was found and added. The branch depends on Common.LANGUAGE (1, 2 or 3); any other value
	 * adds nothing and returns false.
	 */
	public final boolean getWordAtToaDo(ArrayList<String> arrWord, int xInitial, int yInitial){
		if(arrWord == null)
			return false;
		if( Common.LANGUAGE == 1){
			// Branch 1 first tries a plain word; an ASCII word is added alone and the word-group
			// search below is skipped.
			String wordRoot = getWordAtToaDo_English(xInitial, yInitial);
			LbString lbStr = new LbString();
			if( lbStr.isAscii(wordRoot) ){ // Nghia la English
				arrWord.add(wordRoot);
				return true;
			}
			if (tvwView == null || arrWord == null)
				return false;
			try {
				// Cover the range highlighted by the previous word-group lookup before a new one
				// is found.
				wordtoSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start1, end1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// Convert view coordinates to layout coordinates by dropping the padding and
				// adding the scroll, so the offset matches the text under the finger even when the
				// view is scrolled.
				int x = xInitial - tvwView.getTotalPaddingLeft();
				int y = yInitial - tvwView.getTotalPaddingTop();
				x += tvwView.getScrollX();
				y += tvwView.getScrollY();
				Layout layout = tvwView.getLayout();
				int line = layout.getLineForVertical(y);
				end = start = layout.getOffsetForHorizontal(line, x);
				String string = "good";
				int counter1 = 0, counter2 = 0;
				// Boundary offsets in ascending order: entries on the left are delimiter indexes,
				// entries on the right are the index just after a delimiter.
				ArrayList <Integer> arrInt = new ArrayList<Integer>();
				// Collect word boundaries to the left of the touched position
				while (counter1 <= 2 && start > 0) {
					// The loop stops after three delimiters, so at most two words before the
					// touched one can be reached; start1 records the nearest delimiter for the
					// highlight.
					string = tvwView.getText().subSequence(start - 1, start).toString();
					start--;
					if (isEndWord(string)) {
						counter1++;
						if (counter1 == 1)
							start1 = start;
						arrInt.add(0, start);
					}
				}
				if (counter1 <= 2 && !isEndWord(string)) { // the text's start bounds its first word
					if (counter1 == 0)
						start1 = 0;
					arrInt.add(0, 0);
				}
				// indexCenter points at the nearest left boundary, and the entry after it closes
				// the touched word. Example: for "the big cat sat" touched inside "cat", arrInt
				// becomes [0,3,7,12,15] and indexCenter is 2. The 1-gram is [7,12) "cat", the
				// 2-gram [7,15) "cat sat", the 3-gram [3,12) "big cat" and the 4-gram [3,15) "big
				// cat sat".
				int indexCenter = arrInt.size()-1;
				start++;
				
				// Collect word boundaries to the right of the touched position
				string = "good";
				// Up to four delimiters are read to the right; end1 marks the offset just after
				// the first one, which closes the highlight.
				while (counter2 <= 3 && end < tvwView.getText().length()){
					string = tvwView.getText().subSequence(end, end + 1).toString();
					end++;
					if (isEndWord(string)){
						counter2++;
						if (counter2 == 1)
							end1 = end;
						arrInt.add(end);
					}
				}
				if (counter2 <= 3 && !isEndWord(string)) // and its end the last word
					arrInt.add(end);
				end--;
				start = arrInt.get(indexCenter);
				end = arrInt.get(indexCenter + 1);
				// Each range includes its bounding delimiters, so trim removes the spaces; a
				// result equal to a single delimiter character is not added.
				String str1gram = tvwView.getText().subSequence(start, end).toString().trim();
				if (!isEndWord(str1gram))
					arrWord.add(str1gram);
				
				// the last word has no next word and the first no previous one
				if (indexCenter + 2 < arrInt.size()) {
					start = arrInt.get(indexCenter); 
					end = arrInt.get(indexCenter + 2);
					String str2gram = tvwView.getText().subSequence(start, end).toString().trim();
					if (!isEndWord(str2gram))
						arrWord.add(str2gram);
				}
				
				if (indexCenter > 0) {
					start = arrInt.get(indexCenter - 1); 
					end = arrInt.get(indexCenter + 1);
					String str3gram = tvwView.getText().subSequence(start, end).toString().trim();
					if (!isEndWord(str3gram))
						arrWord.add(str3gram);
				}
				
				if (indexCenter > 0 && indexCenter + 2 < arrInt.size()) {
					start = arrInt.get(indexCenter - 1); 
					end = arrInt.get(indexCenter + 2);
					String str4gram = tvwView.getText().subSequence(start, end).toString().trim();
					if (!isEndWord(str4gram))
						arrWord.add(str4gram);
				}
				
				// Highlights only the touched word with its bounding delimiters, [start1, end1),
				// not the larger groups.
				setSpan(start1, end1);
			} catch (Exception e) {
				Log.e(tag, e.toString());
			}
		}else if( Common.LANGUAGE == 2){
			// Branch 2 adds the character candidates from getWordAtToaDo_Chinese and then reaches
			// the final return false.
			getWordAtToaDo_Chinese(arrWord, xInitial, yInitial);
		}else if( Common.LANGUAGE == 3){
			// Branch 3 adds an ASCII word on its own and otherwise the character candidates; by
			// then the word lookup has already highlighted its range.
			String wordRoot = getWordAtToaDo_English(xInitial, yInitial);
			LbString lbStr = new LbString();
			if( lbStr.isAscii(wordRoot) ){ // Nghia la English
				arrWord.add(wordRoot);
				return true;
			}else{
				getWordAtToaDo_Chinese(arrWord, xInitial, yInitial);
				return false;
			}
		}
		return false;
	}
	/**
	 * Returns the text between the current start and end fields. It is empty when no view is set,
	 * or when the range is out of bounds and the exception is logged.
	 */
	private String getCharAtToaDo(){
		String strReturn = "";
		if(tvwView == null)
			return strReturn;
		try {
			strReturn = tvwView.getText().subSequence(start, end).toString();
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return strReturn;
	}
	/**
	 * Finds the sentence around the touch by scanning left and right to the nearest . ? ; ! or
	 * newline, leaving out both marks. It trims the result and highlights the untrimmed range.
	 * Example: in "Hi. Go now! Ok" touched in "Go", start stops on '.' at 2 and moves to 3, and
	 * end stops after '!' at 11 and moves back to 10, so [3,10) trims to "Go now".
	 */
	public final String getSentenceAtToaDo(int xInitial, int yInitial){
		String strReturn = "";
		if(tvwView == null)
			return strReturn;
		try {
			wordtoSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int x = xInitial - tvwView.getTotalPaddingLeft();
			int y = yInitial - tvwView.getTotalPaddingTop();
			x += tvwView.getScrollX();
			y += tvwView.getScrollY();
			Layout layout = tvwView.getLayout();
			int line = layout.getLineForVertical(y);
			

			end = start = layout.getOffsetForHorizontal(line, x);
			String string = "good";
			while (!isEndSentence(string) && start > 0) {
				string = tvwView.getText().subSequence(start - 1, start).toString();
				start--;
			}
			// Step forward only when the scan stopped on a mark; when offset 0 is reached on a
			// letter, the first character is kept.
			if (isEndSentence(string))
				start++;
			
			string = "good";
			// the text's end bounds its last word or sentence
			while (!isEndSentence(string) && end < tvwView.getText().length()) {
				string = tvwView.getText().subSequence(end, end + 1).toString();
				end++;
			}
			if (isEndSentence(string))
				end--;
			strReturn = tvwView.getText().subSequence(start, end).toString().trim();
			setSpan(start, end);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return strReturn;
	}
	/**
	 * Same scan as getSentenceAtToaDo, but with word delimiters and without trimming. It
	 * highlights [start, end) and leaves those bounds in the fields for the callers.
	 */
	private String getWordAtToaDo_English(int xInitial, int yInitial) {
		String strReturn = "";
		if(tvwView == null)
			return strReturn;
		try {
			wordtoSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int x = xInitial - tvwView.getTotalPaddingLeft();
			int y = yInitial - tvwView.getTotalPaddingTop();
			x += tvwView.getScrollX();
			y += tvwView.getScrollY();
			Layout layout = tvwView.getLayout();
			int line = layout.getLineForVertical(y);
			

			end = start = layout.getOffsetForHorizontal(line, x);
			String string = "good";
			while (!isEndWord(string) && start > 0) {
				string = tvwView.getText().subSequence(start - 1, start).toString();
				start--;
			}
			if (isEndWord(string))
				start++;
			
			string = "good";
			// the text's end bounds its last word or sentence
			while (!isEndWord(string) && end < tvwView.getText().length()) {
				string = tvwView.getText().subSequence(end, end + 1).toString();
				end++;
			}
			if (isEndWord(string))
				end--;
			strReturn = tvwView.getText().subSequence(start, end).toString();
			setSpan(start, end);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return strReturn;
	}
	/**
	 * Builds character candidates around the touched offset inside the segment bounded by word
	 * delimiters: one to four characters ending at the offset, one or two starting at it, then
	 * three spans across it. Example: segment [10,15) touched at 12 gives [11,12), [10,12),
	 * [12,13), [12,14), [11,13), [10,13) and [11,14); [9,12) and [8,12) fall outside the segment
	 * and are skipped.
	 */
	private void getWordAtToaDo_Chinese(ArrayList<String> arrWord, int xInitial, int yInitial){
		if (tvwView == null || arrWord == null)
			return ;
		try {
			wordtoSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int x = xInitial - tvwView.getTotalPaddingLeft();
			int y = yInitial - tvwView.getTotalPaddingTop();
			x += tvwView.getScrollX();
			y += tvwView.getScrollY();
			Layout layout = tvwView.getLayout();
			int line = layout.getLineForVertical(y);
			
			end = start = layout.getOffsetForHorizontal(line, x);
			// center keeps the touched offset, because the scans move start and end.
			int center = start;
			String string = "good";
			int left1, right1, left4, left3, left2, right2;
			while (!isEndWord_Chinese(string) && start > 0) {
				string = tvwView.getText().subSequence(start - 1, start).toString();
				start--;
			}
			if (isEndWord_Chinese(string))
				start++;
			
			string = "good";
			// the text's end bounds its last word or sentence
			while (!isEndWord_Chinese(string) && end < tvwView.getText().length()) {
				string = tvwView.getText().subSequence(end, end + 1).toString();
				end++;
			}
			if (isEndWord_Chinese(string))
				end--;
			
			left1 = center - 1;
			if(left1 >= start)
				arrWord.add(tvwView.getText().subSequence(left1, center).toString());

			left2 = center - 2;
			if(left2 >= start)
				arrWord.add(tvwView.getText().subSequence(left2, center).toString());
			
			left3 = center - 3;
			if(left3 >= start)
				arrWord.add(tvwView.getText().subSequence(left3, center).toString());
			
			
			left4 = center - 4;
			if(left4 >= start)
				arrWord.add(tvwView.getText().subSequence(left4, center).toString());
			
			
			right1 = center + 1;
			if(right1 <= end)
				arrWord.add(tvwView.getText().subSequence(center, right1).toString());
			
			right2 = center + 2;
			if(right2 <= end)
				arrWord.add(tvwView.getText().subSequence(center, right2).toString());
			
			if((left1 >= start) && (right1 <= end) )
				arrWord.add(tvwView.getText().subSequence(left1, right1).toString());
			
			if((left2 >= start) && (right1 <= end) )
				arrWord.add(tvwView.getText().subSequence(left2, right1).toString());
			

			if((left1>= start) && (right2 <= end) )
				arrWord.add(tvwView.getText().subSequence(left1, right2).toString());
			

			// The highlight is the single character before the touched offset.
			start = left1;
			end = center;
			setSpan(start, end);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}
	
	/**
	 * The previous span stays on the text; the lookups lay a transparent span over the old range
	 * before calling this. Setting the text again makes the view redraw.
	 */
	private void setSpan(int start, int end){
		wordtoSpan.setSpan(new BackgroundColorSpan(bgColor), start, end,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tvwView.setText(wordtoSpan);
	}
	/**
	 * Delimiter-inclusive bounds of the word found by the word-group path in getWordAtToaDo. That
	 * path covers them on its next call, and setView resets them.
	 */
	int start1 = 0, end1 = 0;
	
}
