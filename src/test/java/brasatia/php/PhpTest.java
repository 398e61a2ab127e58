/*
 * Tests Php's online queries against the local server: the list, title, category, category-list
 * and single-lesson calls, empty results, and Php's private JSON parsers reached by reflection.
 * Before each test, setUp starts the server and runs Common.config. titles() empties the shared
 * lessons list after each read.
 */
package brasatia.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasatia.obj.Common;
import brasatia.obj.ObjCat;
import brasatia.obj.ObjLession;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class PhpTest {
	private final ArrayList<ObjLession> lessons = new ArrayList<ObjLession>();

	@Before
	public void setUp() throws Exception {
		Host.up();
		Common.config(RuntimeEnvironment.getApplication());
	}

	private String titles() {
		ArrayList<String> titles = new ArrayList<String>();
		for (ObjLession lesson : lessons)
			titles.add(lesson.getTitle());
		lessons.clear();
		// Clearing here lets each query in a test start from an empty list.
		return titles.toString();
	}

	@Test
	public void onlineLessonsComeBackDecrypted() {
		Php.selectLessions(lessons, 0);
		assertTrue(titles().contains("Past simple, Present simple]"));
		Php.selectLessionByTitle(lessons, "past", 0);
		assertEquals("[Past simple]", titles());
		Php.selectLessionByCategory(lessons, "Articles", 0);
		assertEquals("[A, an and the]", titles());
		ArrayList<String> categories = new ArrayList<String>();
		Php.selectCategory(categories);
		assertTrue(categories.containsAll(Arrays.asList("Articles", "Modal verbs", "Tenses")));
		ObjLession lesson = Php.selectLession(1);
		assertEquals("Habits and facts", lesson.getDescription());
		assertTrue(lesson.getContent().startsWith("<h1>Present simple</h1>"));

		// Pointing APP_URL at another content path makes the next query read a lesson that has
		// audio and a translation.
		Common.APP_URL = Common.URL + "/englishcommunication";
		lesson = Php.selectLession(2);
		assertEquals("market.mp3", lesson.getAudio_Download());
		// Each translation line pairs the English and Vietnamese sides with ;; between them.
		assertTrue(lesson.getTranslate().contains("Two dollars a kilo.;;Hai đô la một cân.\n"));
	}

	@Test
	public void theReplyNullGivesNoRows() {
		// With no matching rows, selectLession gives null and the list calls add nothing;
		// selectLessionsByLastId still returns true.
		assertNull(Php.selectLession(999));
		Php.selectLessionByTitle(lessons, "no such title", 0);
		assertTrue(Php.selectLessionsByLastId(lessons, 999));
		assertTrue(lessons.isEmpty());
	}

	/**
	 * Calls a private static Php parser that takes a list and a reply string.
	 */
	private static void parse(String method, ArrayList<?> into, String reply) throws Exception {
		Method m = Php.class.getDeclaredMethod(method, ArrayList.class, String.class);
		m.setAccessible(true);
		m.invoke(null, into, reply);
	}

	@Test
	public void aRowWithoutAKeyTakesNothingFromTheRowBefore() throws Exception {
		String reply = "[{\"id\":1,\"title\":\"One\",\"category\":\"Tenses\",\"date\":\"2026-12-01\",\"status\":0},"
				+ "{\"id\":2,\"title\":\"Two\"}]";
		parse("convertToLessions", lessons, reply);
		parse("convertToLessions_decrypt", lessons, reply);
		// The plain parser and the decrypting parser each add both rows, so indices 1 and 3 hold
		// the second row.
		assertEquals(4, lessons.size());
		for (int i = 1; i < 4; i += 2) {
			assertEquals("Two", lessons.get(i).getTitle());
			assertNull(lessons.get(i).getCategory());
			assertNull(lessons.get(i).getDate());
			// The second row lacks category, date and status; they come out null, null and 1, not
			// the first row's values.
			assertEquals(1, lessons.get(i).getStatus());
		}
		ArrayList<ObjCat> categories = new ArrayList<ObjCat>();
		parse("convertToObjCat", categories, "[{\"id\":1,\"parent_id\":0,\"name\":\"Tenses\",\"description\":\"Verb times\"},"
				+ "{\"id\":2,\"name\":\"Grammar\"}]");
		// A category without parent_id or description gets -1 and an empty string.
		assertEquals(-1, categories.get(1).getParentId());
		assertEquals("", categories.get(1).getDescription());
	}
}
