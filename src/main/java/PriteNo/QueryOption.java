package PriteNo;

/**
 * One configuration request "Name[=value]" or "Name[index][=value]": without '=' it reads the
 * setting, with '=' it sets it.
 */
public class QueryOption
{
	private final String name;
	private final int index;
	private final String rawValue;

	public QueryOption(String request)
	{
		String text = request == null ? "" : request;
		int equals = text.indexOf('=');
		rawValue = equals < 0 ? null : text.substring(equals + 1);
		String key = (equals < 0 ? text : text.substring(0, equals)).trim();
		int open = key.indexOf('[');
		if (open > 0 && key.endsWith("]"))
		{
			try
			{
				index = Integer.parseInt(key.substring(open + 1, key.length() - 1).trim());
			} catch (NumberFormatException e)
			{
				throw new StorageException(601, "Bad index in setting name: " + key);
			}
			key = key.substring(0, open).trim();
		} else
			index = -1;
		name = key;
	}

	public String getName()
	{
		return name;
	}

	/** Whether this is the named setting (case-insensitive). */
	public boolean is(String settingName)
	{
		return name.equalsIgnoreCase(settingName);
	}

	public boolean isNamed(String settingName) { return is(settingName); }

	/** True for a read ("Name"), false for a set ("Name=value"). */
	public boolean isRead()
	{
		return rawValue == null;
	}

	public boolean isQuery() { return isRead(); }

	public boolean isGet() { return isRead(); }

	/** The index in "Name[index]", or -1. */
	public int getIndex()
	{
		return index;
	}

	/** The value as written after '='. */
	public String getRawValue()
	{
		return rawValue == null ? "" : rawValue;
	}

	/** The value without surrounding blanks. */
	public String getValue()
	{
		return getRawValue().trim();
	}

	/** True for "true", "yes", "on" or "1" (any case). */
	public boolean getBoolValue()
	{
		String v = getValue();
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on")
				|| v.equals("1");
	}

	public boolean getBooleanValue() { return getBoolValue(); }

	public int getIntValue()
	{
		return (int) getLongValue();
	}

	public long getLongValue()
	{
		try
		{
			return Long.parseLong(getValue());
		} catch (NumberFormatException e)
		{
			throw new StorageException(601, "The value of " + name + " is not a number: " + getValue());
		}
	}
}
