/*
 * Checks that Common.config, run on the test application, fills the shared statics for the grammar
 * app. These are the database and table names, content URL, folder, app id, group and dictionary
 * package, plus Public.appContent and LbCommon.APP_FOLDER_PATH.
 */
package brasatia.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasatia.lb.obj.LbCommon;
import brasatia.lb.obj.Public;
import brasatia.timer.Time;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	@Test
	public void configPicksTheGrammarSettingsForThisPackage() {
		Common.config(RuntimeEnvironment.getApplication());
		assertEquals("vn.perso.application7", Common.PACKAGE_NAME);
		assertEquals("englishgrammar.db", Common.DATABASE_NAME);
		assertEquals("englishgrammar", Time.TABLE_LESSION);
		assertEquals("http://content.example/englishgrammar", Common.APP_URL);
		assertEquals("Ngu Phap Tieng Anh", Common.APP_FOLDER);
		assertEquals(7, Common.APP_ID);
		assertEquals(Common.APP_GROUP_ENGLISH_VIETNAMESE, Common.APP_GROUP);
		assertEquals("vn.perso.application10", Common.DICTIONARY_PACKAGE);
		String ctcp = RuntimeEnvironment.getApplication().getString(vn.perso.application7.R.string.ctcp);
		// Only a prefix of the key is checked: the ctcp string resource written twice.
		assertTrue(Common.KEY.startsWith(ctcp + ctcp));
		assertEquals(7, Public.appContent.getApp_id());
		assertTrue(LbCommon.APP_FOLDER_PATH.endsWith("/Ngu Phap Tieng Anh"));
	}
}
