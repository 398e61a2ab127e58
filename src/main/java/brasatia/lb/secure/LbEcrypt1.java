package brasatia.lb.secure;

import java.nio.charset.Charset;

/**
 * Keyed text cipher: the UTF-8 bytes of the text are XORed with a byte stream made from the
 * key's UTF-8 bytes, and written as lowercase hex. The same stream undoes it.
 */
public final class LbEcrypt1 {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final byte[] mKey;

	public LbEcrypt1(String key) {
		mKey = key.getBytes(UTF8);
	}

	public final String encrypt(String text) {
		byte[] data = xor(text.getBytes(UTF8));
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append(Character.forDigit((data[i] >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(data[i] & 0x0f, 16));
		}
		return sb.toString();
	}

	/** Throws on odd length or a non-hex digit; bytes that are not UTF-8 come out as U+FFFD. */
	public final String decrypt(String hex) {
		if (hex.length() % 2 != 0) {
			throw new NumberFormatException("odd hex length");
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new NumberFormatException("not hex: " + hex.substring(2 * i, 2 * i + 2));
			}
			data[i] = (byte) ((hi << 4) | lo);
		}
		return new String(xor(data), UTF8);
	}

	// Stream byte i mixes the previous stream byte, key byte i mod n and the position.
	private byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		int s = mKey.length & 0xff;
		for (int i = 0; i < data.length; i++) {
			s = (s * 73 + (mKey[i % mKey.length] & 0xff) + i) & 0xff;
			out[i] = (byte) (data[i] ^ s);
		}
		return out;
	}
}
