package PriteNo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Small text helpers of the settings classes.
 */
public class TextEncoding
{
	/** null becomes "". */
	public static String normalize(String text)
	{
		return text == null ? "" : text;
	}

	/** Encodes the UTF-8 bytes of text; format 1 is Base64, the only format used. */
	public static String encode(int format, String text)
	{
		if (format != 1)
			throw new SettingsException(601, "Unknown text encoding format " + format + ".");
		return Base64.getEncoder().encodeToString(normalize(text).getBytes(StandardCharsets.UTF_8));
	}
}
