package PriteNo;

/**
 * The left-trim formatter: removes the leading blanks (any character up to the space) of the
 * value. A null value stays null.
 */
public class TrimFormatter extends HashFunctionBase {

	@Override
	public String format(String value, String[] params) {
		if (value == null)
			return null;
		int start = 0;
		while (start < value.length() && value.charAt(start) <= ' ')
			start++;
		return value.substring(start);
	}
}
