package PriteNo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Small static helpers: line separator, text to bytes, byte array comparison.
 */
public final class CoreUtils {
	private CoreUtils() {
	}

	public static String lineSeparator() {
		return System.lineSeparator();
	}

	/** The text as UTF-8 bytes. */
	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** True when both are null or hold the same bytes. */
	public static boolean bytesEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}
}
