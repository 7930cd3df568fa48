/*
 * Holds one column's description as four final strings set once by the constructor and returned
 * unchanged by the getters; no value is checked or parsed, so a null goes through as null.
 */
package PriteNo;

/**
 * One Engine column: name, type, size and flags, as strings.
 */
public class EngineColumn
{
	private final String name;
	private final String type;
	private final String size;
	private final String flags;

	public EngineColumn(String name, String type, String size, String flags)
	{
		this.name = name;
		this.type = type;
		this.size = size;
		this.flags = flags;
	}

	public String getName() { return name; }

	public String getType() { return type; }

	public String getSize() { return size; }

	public String getFlags() { return flags; }
}
