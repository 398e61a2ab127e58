/*
 * Checks, against the local test server, that GuluPhp.getUrl returns a reply which
 * GuluPhp.convertToUrl turns into two ObjGulu entries.
 */
package brasatia.lb.gulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class GuluPhpTest {

	@Test
	public void getUrlAnswersTheListConvertToUrlReads() throws Exception {
		Host.up();
		String reply = GuluPhp.getUrl();
		// The reply keeps JSON's escaped slashes, so the backslash is part of the text searched
		// for.
		assertTrue(reply.contains("fashion.example\\/summer"));
		ArrayList<ObjGulu> urls = new ArrayList<ObjGulu>();
		GuluPhp.convertToUrl(urls, reply);
		assertEquals(2, urls.size());
	}
}
