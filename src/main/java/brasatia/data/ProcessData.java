/*
 * Fills a lesson's parallel sentence and translation lists. When the lesson carries a translation
 * text longer than ten characters, each line of it is split into a sentence and its translation.
 * Otherwise the lesson's HTML content goes to ProcessSpotlightData, which splits it into lines,
 * and the translation list is padded with null to the same length.
 */
package brasatia.data;

import android.app.Activity;

import brasatia.obj.ObjLession;

import java.util.ArrayList;

public class ProcessData {

	protected Activity mActivity;
	protected String mPackageName;

	public ProcessData(Activity activity) {
		mActivity = activity;

		mPackageName = mActivity.getPackageName();
		// The platform package name read above is replaced by a fixed string, so the match in
		// getSentences succeeds for every instance.
		mPackageName = "vn.perso.application" + 5;
	}

	/**
	 * GET ALL SENTENCES OF CONTENT OF LESSION
	 * */
	public void getSentences(ArrayList<String> arrSentence, String content) {

		if (arrSentence != null) {
			if (mPackageName.matches("vn.perso.application" + 5)) {
				// ProcessSpotlightData overrides this method, so the delegate runs its own
				// splitter instead of coming back here.
				new ProcessSpotlightData(mActivity).getSentences(arrSentence,
						content);
				return;
			}
		}

	}

	public final void initArrayTranslation(ObjLession lession) {

		if (lession != null && lession.getTranslate() != null
				&& lession.getTranslate().length() > 10) {
			// Example: "Hello.;;Xin chao@@@@Bye;;Tam biet" gives two lines. The first yields
			// sentence "Hello" and translation "Xin chao" once one trailing . ; ? or ! is cut.
			String[] lstArr = lession.getTranslate().replace("@@@@", "\n")
					.split("\n");

			if (lstArr != null) {

				for (int i = 0; i < lstArr.length; i++) {
					String temp = lstArr[i];
					if (temp.matches("\n")
							|| temp.contains(";;") == false) {
						continue;
					}

					// Only the first two parts are used. A line like "abc;;" loses its empty
					// trailing part in split, so it falls to the one-part branch, and the text
					// serves as both sentence and translation.
					String[] arrTemp = temp.split(";;");

					if (arrTemp != null) {
						if (arrTemp.length > 1) {
							String sen = arrTemp[0].trim();
							String tran = arrTemp[1].trim();

							// Remove trailing punctuation
							int len = sen.length();
							if (len > 0) {
								char c = sen.charAt(len - 1);
								if (c == '.' || c == ';' || c == '?' || c == '!') {
									sen = sen.substring(0, len - 1);
								}
							}

							// matches("") is true only for an empty string, so a pair like ";;abc"
							// with an empty side is dropped.
							if (sen.matches("") || tran.matches("")) {
								continue;
							}

							lession.arrSentence.add(sen);
							lession.arrTranslate.add(tran);
						} else if (arrTemp.length == 1) {

							lession.arrSentence.add(arrTemp[0]);
							lession.arrTranslate.add(arrTemp[0]);
						}
					}
				}
				return;

			}
		} else {
			// This branch is also reached when the translation is present but ten characters or
			// shorter. A null lession throws here, and the catch leaves the lists unchanged.
			try {
				// the splitter reads the content's own h1, h5 and p tags
				String content = lession.getContent();
				getSentences(lession.arrSentence, content);
				// no translation: each sentence pairs with null, as a sentence with no hit does
				while (lession.arrTranslate.size() < lession.arrSentence.size())
					lession.arrTranslate.add(null);
			} catch (Exception ex) {
			}
		}
	}
}
