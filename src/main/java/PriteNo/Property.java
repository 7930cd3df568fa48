package PriteNo;

/**
 * One entity property: name, type (0 Edm.Binary, 1 Boolean, 2 DateTime, 3 Double, 4 Guid,
 * 5 Int32, 6 Int64, 7 String) and text value.
 */
public class Property
{
	private Object owner;
	private String name = "";
	private int type = 7;
	private String value = "";

	public Property()
	{
	}

	public Property(Property source)
	{
		owner = source.owner;
		name = source.name;
		type = source.type;
		value = source.value;
	}

	public void setOwner(Object value) { owner = value; }

	public String getName() { return name; }

	public void setName(String value) { name = value; }

	public int getType() { return type; }

	public void setType(int value) { type = value; }

	public String getValue() { return value; }

	public void setValue(String value) { this.value = value == null ? "" : value; }

	/** Makes the value null: the entity lacks the property. */
	public void setNull() { value = null; }

	/** Sets the first length characters of value. */
	public void setValue(String value, int length)
	{
		setValue(value == null ? "" : value.substring(0, length));
	}
}
