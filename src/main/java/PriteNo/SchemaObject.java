package PriteNo;

/**
 * A named object read from an OData metadata document.
 */
public class SchemaObject
{
	private final String name;

	public SchemaObject(String name, XmlNavigator document)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
