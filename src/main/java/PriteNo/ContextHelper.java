package PriteNo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The shared static helpers for text, numbers, dates, error messages and function names. Utils
 * and TextUtil are other names for this class.
 */
public class ContextHelper {
	protected ContextHelper() {
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isEmpty(String value) {
		return isNullOrEmpty(value);
	}

	/** True for null, empty or whitespace only. */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/** The text trimmed; null gives "". */
	public static String normalizeText(String value) {
		return value == null ? "" : value.trim();
	}

	/** The trimmed text as an int, or defaultValue when it is null or not a number. */
	public static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static int toInt(String value, int defaultValue) {
		return parseInt(value, defaultValue);
	}

	/** "true" or "false" in any case (trimmed), otherwise defaultValue. */
	public static boolean parseBoolean(String value, boolean defaultValue) {
		if (value != null && value.trim().equalsIgnoreCase("true"))
			return true;
		if (value != null && value.trim().equalsIgnoreCase("false"))
			return false;
		return defaultValue;
	}

	public static boolean toBoolean(String value, boolean defaultValue) {
		return parseBoolean(value, defaultValue);
	}

	public static String formatValue(int value) {
		return String.valueOf(value);
	}

	/**
	 * Splits at each occurrence of the literal separator; removeEmpty drops empty parts. Null text
	 * gives no parts.
	 */
	public static String[] split(String text, boolean removeEmpty, String separator) {
		if (text == null)
			return new String[0];
		List<String> parts = new ArrayList<String>();
		int start = 0;
		while (true) {
			int end = text.indexOf(separator, start);
			String part = end < 0 ? text.substring(start) : text.substring(start, end);
			if (!removeEmpty || part.length() > 0)
				parts.add(part);
			if (end < 0)
				break;
			start = end + separator.length();
		}
		return parts.toArray(new String[0]);
	}

	/** Splits at each occurrence of the literal separator, keeping empty parts. */
	public static String[] split(String text, String separator) {
		return split(text, false, separator);
	}

	/** URL-encodes the text as UTF-8 for a query string, with spaces as %20. */
	public static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}

	public static String toBase64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/** The exception's message, or its class and message (toString) when it has none. */
	public static String getErrorMessage(Throwable ex) {
		return ex.getMessage() != null ? ex.getMessage() : ex.toString();
	}

	public static String errorText(Exception ex) {
		return getErrorMessage(ex);
	}

	public static String getMessage(Exception ex) {
		return getErrorMessage(ex);
	}

	/**
	 * Reads the date in the given format (or, when it is null or empty, in defaultFormat, where
	 * empty means the form is detected).
	 */
	public static DateParser parseDate(String value, String defaultFormat, String format) {
		return DateParser.parse(value, isNullOrEmpty(format) ? defaultFormat : format);
	}

	/** Reads the date in inputFormat (empty: detected) and writes it in outputFormat. */
	public static String formatDate(String value, String inputFormat, String outputFormat) {
		return DateParser.parse(value, inputFormat).format(outputFormat, false);
	}

	/**
	 * The name the function or formatter is known by: the name it is registered under in
	 * HashFunctionBase (formatters) or ResolverBase (SQL functions).
	 */
	public static String getFunctionName(Object function) {
		String name = function instanceof HashFunctionBase ? HashFunctionBase.nameOf(function) : ResolverBase.nameOf(function);
		if (name == null)
			throw new IllegalArgumentException("No function name is held for " + function.getClass().getName());
		return name;
	}

	public static String getName(Object function) {
		return getFunctionName(function);
	}

	public static String codeOf(Object function) {
		return getFunctionName(function);
	}

	/**
	 * Copies the values of inputs into target, all values of a multi-valued name ("name#1",
	 * "name#2", ...). A name that already has a non-empty value in target is copied only when
	 * overwrite is true.
	 */
	public static void copyInputs(SchemaColumn inputs, SchemaColumn target, boolean overwrite) throws FunctionException {
		String[] names = inputs.getNames();
		for (int i = 0; i < names.length; i++) {
			if (overwrite || isNullOrEmpty(target.getValue(names[i]))) {
				int count = inputs.countValues(names[i]);
				if (count <= 1)
					target.setValue(names[i], inputs.getValue(names[i]));
				for (int j = 0; count > 1 && j < count; j++)
					target.setValue(names[i] + "#" + (j + 1), inputs.getValueAt(names[i], j));
			}
		}
	}
}
