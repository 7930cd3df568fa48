package PriteNo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The value store behind a script item (ItemAccessor). Each name holds a list of values: on a
 * write "name#n" sets the n-th value (one-based), "name#" appends one and a plain name replaces
 * them all; an indexed read ("name#n") reads the n-th value and a plain read the first. An item
 * may also hold one row in indexed form: a map from column name to position (setMap) and the
 * row's values (setRows); such an item is multi-valued. Names match exactly unless the
 * case-insensitive flag is set (setCaseInsensitive). getMessage, setMessage and getLevels do
 * the work, so a subclass (BasicItem) can override them.
 */
public class DataItem {

	private LinkedHashMap<String, Vector<String>> values = new LinkedHashMap<String, Vector<String>>();
	private HashMap map = null;
	private Vector rows = null;
	private Vector childItems = new Vector();
	private boolean caseInsensitive = false;

	/**
	 * The value of name, or null when there is none. With indexed, "name#n" reads the n-th value.
	 */
	public String getMessage(String name, boolean indexed) {
		Vector list = getLevels(name, indexed);
		int position = indexed ? position(name) : 0;
		int at = position > 0 ? position - 1 : 0;
		return at < list.size() ? (String) list.get(at) : null;
	}

	/**
	 * Sets a value by the write rules above; a column of the indexed row is set in the row.
	 */
	public void setMessage(String name, String value) {
		String base = baseName(name);
		int position = position(name);
		Integer column = findColumn(base);
		if (column != null) {
			while (rows.size() <= column)
				rows.add(null);
			rows.set(column, value);
			return;
		}
		String stored = findName(base);
		if (stored == null)
			values.put(stored = base, new Vector<String>());
		Vector<String> list = values.get(stored);
		if (position == 0) {
			list.clear();
			list.add(value);
		} else if (position < 0)
			list.add(value);
		else {
			while (list.size() < position)
				list.add("");
			list.set(position - 1, value);
		}
	}

	/**
	 * All values of name (an empty list when there is none).
	 */
	public Vector getLevels(String name, boolean indexed) {
		String base = indexed ? baseName(name) : name;
		Vector result = new Vector();
		Integer column = findColumn(base);
		if (column != null) {
			Object value = column < rows.size() ? rows.get(column) : null;
			result.add(value == null ? null : value.toString());
		} else if (findName(base) != null)
			result.addAll(values.get(findName(base)));
		return result;
	}

	public String getValue(String name, boolean indexed) {
		return getMessage(name, indexed);
	}

	public String getValue(String name) {
		return getMessage(name, true);
	}

	public Vector getValues(String name, boolean indexed) {
		return getLevels(name, indexed);
	}

	/**
	 * The value at a one-based index, or null.
	 */
	public String getValueAt(String name, boolean indexed, int index) {
		Vector list = getLevels(name, indexed);
		return index >= 1 && index <= list.size() ? (String) list.get(index - 1) : null;
	}

	public int countValues(String name, boolean indexed) {
		return getLevels(name, indexed).size();
	}

	public int countOf(String name) {
		return countValues(name, true);
	}

	public void setValue(String name, String value) {
		setMessage(name, value);
	}

	public void putValue(String name, String value) {
		setMessage(name, value);
	}

	public void setAttribute(String name, String value) {
		setMessage(name, value);
	}

	/**
	 * Replaces the values of name with the given ones, in order.
	 */
	public void setValues(String name, Vector newValues) {
		delete(name);
		for (Object value : newValues)
			setMessage(baseName(name) + "#", value == null ? null : value.toString());
	}

	/**
	 * Removes name and its values; a null name empties the item (values, row and child items).
	 */
	public void delete(String name) {
		if (name == null) {
			values.clear();
			map = null;
			rows = null;
			childItems.clear();
		} else if (findName(baseName(name)) != null)
			values.remove(findName(baseName(name)));
	}

	/**
	 * The names of the item, then the columns of its indexed row in position order.
	 */
	public Vector getNames(boolean indexed) {
		Vector names = new Vector(values.keySet());
		if (map != null) {
			TreeMap<Integer, Object> columns = new TreeMap<Integer, Object>();
			for (Object key : map.keySet())
				columns.put((Integer) map.get(key), key);
			names.addAll(columns.values());
		}
		return names;
	}

	/**
	 * Copies the values and the indexed row of source. Without overwrite, names this item already
	 * has keep their values. The flag and child items are not copied.
	 */
	public void copyFrom(DataItem source, boolean overwrite) {
		for (Map.Entry<String, Vector<String>> entry : source.values.entrySet()) {
			if (overwrite || findName(entry.getKey()) == null) {
				delete(entry.getKey());
				values.put(entry.getKey(), new Vector<String>(entry.getValue()));
			}
		}
		if (source.map != null && (overwrite || map == null)) {
			map = new HashMap(source.map);
			rows = source.rows == null ? null : new Vector(source.rows);
		}
	}

	public boolean isMultiValued() {
		return map != null;
	}

	public HashMap getMap() {
		return map;
	}

	public void setMap(HashMap map) {
		this.map = map;
	}

	public Vector getRows() {
		return rows;
	}

	public void setRows(Vector rows) {
		this.rows = rows;
	}

	public Vector getChildItems() {
		return childItems;
	}

	/**
	 * Sets whether names are matched ignoring case.
	 */
	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	public boolean isCaseInsensitive() {
		return caseInsensitive;
	}

	/**
	 * The stored name matching name, or null.
	 */
	private String findName(String name) {
		if (values.containsKey(name))
			return name;
		if (caseInsensitive)
			for (String stored : values.keySet())
				if (stored.equalsIgnoreCase(name))
					return stored;
		return null;
	}

	/**
	 * The position of column name in the indexed row, or null.
	 */
	private Integer findColumn(String name) {
		if (map == null)
			return null;
		Object column = map.get(name);
		if (column == null && caseInsensitive)
			for (Object key : map.keySet())
				if (key.toString().equalsIgnoreCase(name))
					column = map.get(key);
		return (Integer) column;
	}

	/**
	 * "name#n" and "name#" give "name"; other names are returned as they are.
	 */
	private static String baseName(String name) {
		int hash = name.lastIndexOf('#');
		return hash >= 0 && name.substring(hash + 1).matches("\\d{0,9}") ? name.substring(0, hash) : name;
	}

	/**
	 * n for "name#n", -1 for "name#", 0 for a plain name.
	 */
	private static int position(String name) {
		if (baseName(name).equals(name))
			return 0;
		String digits = name.substring(name.lastIndexOf('#') + 1);
		return digits.isEmpty() ? -1 : Integer.parseInt(digits);
	}
}
