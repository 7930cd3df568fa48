package PriteNo;

/**
 * Fills a message's placeholders {0}, {1}, ... with arguments, after a Localizer has given the
 * message in the default language.
 */
public class MessageFormatter {

	/**
	 * The language code of the messages.
	 */
	public static final String DEFAULT_LANGUAGE = "en";

	/**
	 * Each {n} is replaced by the text of argument n; apostrophes and other text stay as written.
	 */
	public static String format(Localizer localizer, String message, Object... arguments) {
		String result = localizer.localize(DEFAULT_LANGUAGE, message);
		for (int i = 0; arguments != null && i < arguments.length; i++)
			result = result.replace("{" + i + "}", String.valueOf(arguments[i]));
		return result;
	}

	/**
	 * A FunctionException labelled label, with the formatted message.
	 */
	public static FunctionException createException(Localizer localizer, String label, String message,
			Object... arguments) {
		return new FunctionException(label, format(localizer, message, arguments));
	}
}
