package PriteNo;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * The "now" formatter: ignores the value and returns the current date and time in UTC, as the
 * driver reads a date-time without a zone, as yyyy-MM-dd HH:mm:ss.SSS.
 */
public class Formatter extends HashFunctionBase {

	private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

	@Override
	public String format(String value, String[] params) {
		return LocalDateTime.now(ZoneOffset.UTC).format(TIMESTAMP);
	}
}
