package PriteNo;

import java.util.Hashtable;

/**
 * Base of the script formatters, used as [item.attr | name(params)]. It also holds the registry
 * that finds a formatter by its name.
 */
public abstract class HashFunctionBase {

	/**
	 * Maps a formatter's name, lower case as scripts write it, to its shared instance, filled when
	 * first used. It is a holder of its own so that loading one formatter class does not load the
	 * others.
	 */
	private static class Registry {
		static Hashtable<String, HashFunctionBase> formatters = new Hashtable<String, HashFunctionBase>();

		static {
			formatters.put("md5hash", new Md5HashFunction());
			formatters.put("month", new MonthFunction());
			formatters.put("ltrim", new TrimFormatter());
			formatters.put("now", new Formatter());
		}
	}

	/**
	 * Finds a formatter by name, in any case; null when there is none.
	 */
	public static HashFunctionBase get(String name) {
		return name == null ? null : Registry.formatters.get(name.toLowerCase());
	}

	/**
	 * The name a formatter of the class of formatter is registered under; null when none is.
	 */
	static String nameOf(Object formatter) {
		return ResolverBase.nameIn(Registry.formatters, formatter);
	}

	/**
	 * Applies the formatter.
	 *
	 * @param value  The value of the attribute.
	 * @param params The formatter's parameters.
	 * @return The formatted value.
	 */
	public abstract String format(String value, String[] params) throws FunctionException;
}
