/*
 * Splits a lesson's HTML into display lines with jsoup and appends them to the caller's list. The
 * h1 text comes first. Then, for each paragraph, come the matching h5 text, the paragraph cut into
 * clauses, and a "\n" marker.
 */
package brasatia.data;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class ProcessSpotlightData extends ProcessData {
	private static final String tag = ProcessSpotlightData.class
			.getCanonicalName();

	public ProcessSpotlightData(Activity activity) {
		super(activity);
	}

	int start = 0;
	private int count = 50;

	@Override
	public final void getSentences(ArrayList<String> arrSentence,
			String contentHtml) {

		if (arrSentence == null || contentHtml == null)
			return;
		try {
			String voice = "";

			Document doc;

			doc = Parser.parse(contentHtml, "");
			// remove() detaches the headings from the document and returns them. The returned
			// Elements is never null, so a title line (empty when there is no h1) and a "\n" are
			// always added.
			Elements eTitle = doc.select("h1").remove();

			if (eTitle != null) {
				String title = eTitle.text();
				arrSentence.add(title);
				arrSentence.add("\n");
			}

			// There are some voice in <h5>
			Elements eVoices = doc.select("h5");
			Elements ePharses = doc.select("p");

			if (ePharses == null || eVoices == null) {
				return;
			}

			int len_pharses = ePharses.size();
			int len_voices = eVoices.size();

			for (int i = 0; i < len_pharses; i++) {

				String pharse = ePharses.get(i).text();

				// When there are fewer h5 than p elements, voice keeps the last h5 text, or "" if
				// there is none, for the remaining paragraphs.
				if (i < len_voices) {
					voice = eVoices.get(i).text();
				}

				arrSentence.add(voice);

				ArrayList<String> list = new ArrayList<String>();

				String[] ss = { ".", "?", ";", "!" };
				// Cat theo dang cau
				String[] ss1 = pharse.split("\\" + ss[0]);
				for (int i1 = 0; i1 < ss1.length; i1++) {
					String s = ss1[i1];
					if (s != null && s.length() > 0) {
						list.add(s);
					}
				}
				// Cat theo dang cu phap
				for (int i1 = 1; i1 < ss.length; i1++) {
					// Walking backwards means inserting at i2 never shifts entries not yet
					// visited. Each split part gets the delimiter appended, so "Hi? Yes" becomes
					// "Hi?" and " Yes?".
					for (int i2 = list.size() - 1; i2 >= 0; i2--) {
						String[] ss2 = list.get(i2).split("\\" + ss[i1]);
						if (ss2.length > 1) {
							for (int i3 = 0; i3 < ss2.length; i3++) {
								list.add(i2 + i3, ss2[i3] + ss[i1]);
							}
							// The original entry has been shifted past the inserted parts
							list.remove(i2 + ss2.length);
						} else {
							// With a single part, the entry is replaced by that part, which drops
							// a trailing delimiter: "ok!" becomes "ok".
							list.remove(i2);
							list.add(i2, ss2[0]);
						}
					}
				}
				arrSentence.addAll(list);

				arrSentence.add("\n");
			}

		} catch (Exception e) {
			// Any exception ends the parse, and the lines already appended stay in the caller's
			// list.
			Log.e(tag, e.toString());
		}

	}

}
