package PriteNo;

/**
 * Holds the language code the driver's messages are given in.
 */
public class Localization {
	private static String language;

	public static void setLanguage(String code) {
		language = code;
	}
}
