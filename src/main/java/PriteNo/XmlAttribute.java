package PriteNo;

/**
 * One attribute of an XML element: name without prefix, prefix, namespace URI and value.
 */
public class XmlAttribute
{
	private final String name;
	private final String prefix;
	private final String namespace;
	private final String value;

	public XmlAttribute(String name, String prefix, String namespace, String value)
	{
		this.name = name;
		this.prefix = prefix;
		this.namespace = namespace;
		this.value = value;
	}

	public String getName() { return name; }

	public String getPrefix() { return prefix; }

	public String getNamespace() { return namespace; }

	public String getValue() { return value; }
}
