package PriteNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * A script item: named values that scripts and operations read and write. ItemAccessor is the
 * implementation. The default methods are the other names callers use for the same members.
 */
public interface SchemaColumn {

	/**
	 * The value of name, or null when there is none.
	 */
	String getValue(String name) throws FunctionException;

	/**
	 * The value at a zero-based index, or null.
	 */
	String getValueAt(String name, int index) throws FunctionException;

	int countValues(String name) throws FunctionException;

	void setValue(String name, String value) throws FunctionException;

	String[] getNames();

	void copyFrom(SchemaColumn source) throws FunctionException;

	/**
	 * Sets whether names are matched ignoring case.
	 */
	void setFlag(boolean caseInsensitive);

	boolean isCaseInsensitive();

	/**
	 * Sets the column positions of the item's indexed row.
	 */
	void setMap(HashMap map) throws FunctionException;

	/**
	 * Sets the values of the item's indexed row.
	 */
	void setRows(Vector rows) throws FunctionException;

	default String get(String name) throws FunctionException {
		return getValue(name);
	}

	default String getAttribute(String name) throws FunctionException {
		return getValue(name);
	}

	default void put(String name, String value) throws FunctionException {
		setValue(name, value);
	}

	default void setParameter(String name, String value) throws FunctionException {
		setValue(name, value);
	}

	default void setCaseInsensitive(boolean caseInsensitive) {
		setFlag(caseInsensitive);
	}

	default void setIndex(HashMap index) throws FunctionException {
		setMap(index);
	}

	default void setValues(Vector values) throws FunctionException {
		setRows(values);
	}

	/**
	 * Fills the item from a pattern item.
	 */
	default void initialize(SchemaColumn pattern) throws FunctionException {
		copyFrom(pattern);
	}

	/**
	 * The names matching pattern, in which * stands for any text, e.g. "az:propertyname_*".
	 */
	default String[] getNames(String pattern) {
		Pattern regex = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"),
				isCaseInsensitive() ? Pattern.CASE_INSENSITIVE : 0);
		List<String> names = new ArrayList<String>();
		for (String name : getNames())
			if (regex.matcher(name).matches())
				names.add(name);
		return names.toArray(new String[0]);
	}
}
