package PriteNo;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;

/**
 * A parsed point in time. Text is read in a given pattern or, with no pattern, in one of the common
 * forms (ISO 8601, "yyyy-MM-dd HH:mm:ss", RFC 1123, M/d/yyyy); text without a zone is taken in the
 * local zone. Patterns are Java's, and also take the .NET letters f (fraction of a second),
 * zzz (offset +hh:mm) and tt (AM/PM).
 */
public class DateParser {
	private static final DateTimeFormatter[] KNOWN_FORMATS = {
		DateTimeFormatter.ISO_DATE_TIME,
		DateTimeFormatter.ISO_DATE,
		DateTimeFormatter.RFC_1123_DATE_TIME,
		DateTimeFormatter.ofPattern("M/d/yyyy[ H:mm[:ss]]", Locale.US),
		DateTimeFormatter.ofPattern("M/d/yyyy h:mm[:ss] a", Locale.US)
	};

	private final ZonedDateTime value;

	DateParser(ZonedDateTime value) {
		this.value = value;
	}

	/** The default input format: empty, which means the form of the text is detected. */
	public static String getDefaultFormat() {
		return "";
	}

	/** Reads text in any of the known forms; throws DateTimeParseException if none fits. */
	public static DateParser parse(String text) {
		return parse(text, "");
	}

	/** Reads text in the given pattern, or in any known form when the pattern is null or empty. */
	public static DateParser parse(String text, String pattern) {
		String s = text.trim();
		if (pattern != null && pattern.length() > 0)
			return new DateParser(toZoned(toFormatter(pattern).parseBest(s, ZonedDateTime::from, LocalDateTime::from, LocalDate::from)));
		// SQL timestamp text such as "2020-01-02 03:04:05.0" reads as ISO with T in place of the space.
		if (s.matches("\\d{4}-\\d{2}-\\d{2} \\d.*"))
			s = s.substring(0, 10) + "T" + s.substring(11);
		for (DateTimeFormatter format : KNOWN_FORMATS) {
			try {
				return new DateParser(toZoned(format.parseBest(s, ZonedDateTime::from, LocalDateTime::from, LocalDate::from)));
			} catch (DateTimeParseException e) {
				// try the next form
			}
		}
		throw new DateTimeParseException("Unrecognized date: " + text, text, 0);
	}

	/** The month of the year, 1 to 12. */
	public int getMonth() {
		return value.getMonthValue();
	}

	/** Formats the time in the given pattern, converted to UTC first when utc is true. */
	public String format(String pattern, boolean utc) {
		return toFormatter(pattern).format(utc ? value.withZoneSameInstant(ZoneOffset.UTC) : value);
	}

	private static ZonedDateTime toZoned(TemporalAccessor parsed) {
		if (parsed instanceof ZonedDateTime)
			return (ZonedDateTime) parsed;
		if (parsed instanceof LocalDateTime)
			return ((LocalDateTime) parsed).atZone(ZoneId.systemDefault());
		return ((LocalDate) parsed).atStartOfDay(ZoneId.systemDefault());
	}

	/** Turns the .NET letters f/F, z and t outside quotes into Java's S, x and a. */
	private static DateTimeFormatter toFormatter(String pattern) {
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '\'')
				quoted = !quoted;
			if (quoted || (c != 'f' && c != 'F' && c != 'z' && c != 't')) {
				sb.append(c);
				continue;
			}
			int run = 1;
			while (i + run < pattern.length() && pattern.charAt(i + run) == c)
				run++;
			i += run - 1;
			if (c == 'z')
				sb.append(run >= 3 ? "xxx" : "x");
			else if (c == 't')
				sb.append('a');
			else
				for (int k = 0; k < run; k++)
					sb.append('S');
		}
		return DateTimeFormatter.ofPattern(sb.toString(), Locale.US);
	}
}
