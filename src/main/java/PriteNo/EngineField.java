/*
 * Holds one field as four final strings set once in the constructor and returned unchanged by the
 * getters; nothing is validated, so nulls pass through.
 */
package PriteNo;

/**
 * One Engine field: name, type, value and label.
 */
public class EngineField
{
	private final String name;
	private final String type;
	private final String value;
	private final String label;

	public EngineField(String name, String type, String value, String label)
	{
		this.name = name;
		this.type = type;
		this.value = value;
		this.label = label;
	}

	public String getName() { return name; }

	public String getType() { return type; }

	public String getValue() { return value; }

	public String getLabel() { return label; }
}
