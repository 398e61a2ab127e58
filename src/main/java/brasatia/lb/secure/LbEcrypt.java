package brasatia.lb.secure;

/**
 * Cipher of the request parameters: LbEcrypt1 with the app's own fixed key.
 */
public final class LbEcrypt {
	private static final String KEY = "wren-17-harbour-Qx4";
	private final LbEcrypt1 mCipher = new LbEcrypt1(KEY);

	public final String encrypt(String text) {
		return mCipher.encrypt(text);
	}

	public final String decrypt(String hex) {
		return mCipher.decrypt(hex);
	}
}
