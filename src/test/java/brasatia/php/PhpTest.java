package brasatia.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasatia.obj.Common;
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

		Common.APP_URL = Common.URL + "/englishcommunication";
		lesson = Php.selectLession(2);
		assertEquals("market.mp3", lesson.getAudio_Download());
		assertTrue(lesson.getTranslate().contains("Two dollars a kilo.;;Hai đô la một cân.\n"));
	}

	@Test
	public void theReplyNullGivesNoRows() {
		assertNull(Php.selectLession(999));
		Php.selectLessionByTitle(lessons, "no such title", 0);
		assertTrue(Php.selectLessionsByLastId(lessons, 999));
		assertTrue(lessons.isEmpty());
	}
}
