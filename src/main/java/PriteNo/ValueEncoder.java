package PriteNo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Static conversions between bytes, text and numbers.
 */
public final class ValueEncoder {
	private ValueEncoder() {
	}

	/** length bytes of buffer from offset. */
	public static byte[] copyRange(byte[] buffer, int offset, int length) {
		return Arrays.copyOfRange(buffer, offset, offset + length);
	}

	/** The bytes as UTF-8 text; null gives "". */
	public static String bytesToString(byte[] data) {
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}

	public static String toText(byte[] data) {
		return bytesToString(data);
	}

	public static String toXmlText(byte[] data) {
		return bytesToString(data);
	}

	/** A decimal number; surrounding blanks are ignored. */
	public static long parseLong(String text) {
		return Long.parseLong(text.trim());
	}
}
