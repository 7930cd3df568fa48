package PriteNo;

import java.time.ZoneOffset;
import java.util.Date;

/**
 * Formats java.util.Date values; the work is done by DateParser.
 */
public final class DateUtil {
	private DateUtil() {
	}

	/** Formats the date in UTC with the given pattern. */
	public static String format(Date date, String pattern) {
		return new DateParser(date.toInstant().atZone(ZoneOffset.UTC)).format(pattern, true);
	}
}
