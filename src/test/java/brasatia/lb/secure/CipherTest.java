/*
 * Round-trips one mixed ASCII and Vietnamese string through both ciphers and checks that a wrong
 * key fails.
 */
package brasatia.lb.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CipherTest {

	@Test
	public void bothCiphersGiveBackWhatTheyEncrypted() {
		String text = "listall=true&start=20 Ngữ pháp tiếng Anh";
		String param = new LbEcrypt().encrypt(text);
		assertNotEquals(text, param);
		// URL-encoding the LbEcrypt output leaves it unchanged, so it can go into a query as is.
		assertEquals(param, java.net.URLEncoder.encode(param));
		assertEquals(text, new LbEcrypt().decrypt(param));

		LbEcrypt1 cipher = new LbEcrypt1("key-one");
		String field = cipher.encrypt(text);
		assertEquals(text, new LbEcrypt1("key-one").decrypt(field));
		// A different key must not recover the text.
		assertNotEquals(text, new LbEcrypt1("key-two").decrypt(field));
	}
}
