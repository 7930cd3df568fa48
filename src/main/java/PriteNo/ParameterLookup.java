package PriteNo;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Parameter utilities: reads "Name=Value;" connection strings and finds a statement parameter by
 * name.
 */
public class ParameterLookup {

	/**
	 * Parses "Name=Value;Name2=Value2;" into a table keyed by lower-case, trimmed name; the value is
	 * everything after the first '='. Empty parts are skipped; a part without '=' or with an empty
	 * name is refused.
	 */
	public static Hashtable<String, String> parse(String text) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		for (String part : text.split(";")) {
			if (part.trim().isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			if (eq <= 0 || part.substring(0, eq).trim().isEmpty()) {
				throw new IllegalArgumentException("Connection string part '" + part.trim() + "' is not Name=Value.");
			}
			result.put(part.substring(0, eq).trim().toLowerCase(Locale.ROOT), part.substring(eq + 1));
		}
		return result;
	}

	/**
	 * Returns the parameter with the given name (ignoring case), or null.
	 */
	public static ParameterValue find(List<ParameterValue> parameters, String name) {
		for (ParameterValue parameter : parameters) {
			if (parameter.name != null && parameter.name.equalsIgnoreCase(name)) {
				return parameter;
			}
		}
		return null;
	}
}
