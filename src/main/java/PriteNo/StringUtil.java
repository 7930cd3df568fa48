package PriteNo;

/**
 * String helpers for names and byte conversion.
 */
public final class StringUtil {
	private StringUtil() {
	}

	/** Names match ignoring case; name must be non-null. */
	public static boolean namesEqual(String name, String other) {
		return name.equalsIgnoreCase(other);
	}

	/** The text as bytes; CoreUtils does the conversion. */
	public static byte[] toBytes(String text) {
		return CoreUtils.toBytes(text);
	}

	/** One byte per char: the low 8 bits of each char. */
	public static byte[] toRawBytes(String text) {
		byte[] bytes = new byte[text.length()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) text.charAt(i);
		return bytes;
	}

	/** The value as 4 bytes, most significant first. */
	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}
}
