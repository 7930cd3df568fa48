package PriteNo;

import java.util.Vector;

/**
 * A named entry holding values in the order they were added. On the command line the name is an
 * option's long name and the alternate name its short one; an HTTP header uses the name and its
 * first value.
 */
public class HeaderEntry {
	private String name;
	private String altName;
	private Vector<String> valueList = new Vector<String>();

	public HeaderEntry() {
	}

	public HeaderEntry(String name, String altName) {
		this.name = name;
		this.altName = altName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAltName() {
		return altName;
	}

	public Vector<String> getValueList() {
		return valueList;
	}

	/**
	 * Replaces every value with the given one.
	 */
	public void setValue(String value) {
		valueList.clear();
		valueList.add(value);
	}

	/**
	 * Returns the first value, or null when there is none.
	 */
	public String getValue() {
		return valueList.isEmpty() ? null : valueList.get(0);
	}
}
