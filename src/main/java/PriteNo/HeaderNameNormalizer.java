package PriteNo;

import java.util.Locale;

/**
 * Brings an option name to its stored form: leading dashes dropped, lower case ("--Version" and
 * "-version" both give "version").
 */
public class HeaderNameNormalizer {
	public static String normalize(String name) {
		int start = 0;
		while (start < name.length() && name.charAt(start) == '-') {
			start++;
		}
		return name.substring(start).toLowerCase(Locale.ROOT);
	}
}
