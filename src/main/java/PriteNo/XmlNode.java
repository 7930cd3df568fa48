package PriteNo;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One element of a parsed XML tree: qualified name as written (e.g. "d:Age"), namespace URI,
 * direct text, attributes and child elements.
 */
public class XmlNode
{
	private String name;
	private final String namespace;
	public String text = "";
	public Vector attributes = new Vector();
	/** The namespace declarations in scope here: prefix ("" for the default) to URI. */
	public Map<String, String> namespaces = new HashMap<String, String>();
	private final Vector children = new Vector();
	private XmlNode nextSibling;

	public XmlNode(String name, String namespace)
	{
		this.name = name;
		this.namespace = namespace == null ? "" : namespace;
	}

	/** The name as written, with its prefix. */
	public String getName() { return name; }

	public void setName(String value) { name = value; }

	public String getNamespace() { return namespace; }

	public String getText() { return text; }

	public String getValue() { return text; }

	/** The value of the attribute name (without prefix), or "". */
	public String getAttribute(String name)
	{
		for (Object attribute : attributes)
			if (((XmlAttribute) attribute).getName().equals(name))
				return ((XmlAttribute) attribute).getValue();
		return "";
	}

	public int getChildCount() { return children.size(); }

	public Vector getChildren() { return children; }

	public XmlNode getFirstChild()
	{
		return children.isEmpty() ? null : (XmlNode) children.get(0);
	}

	public XmlNode getNextSibling() { return nextSibling; }

	/** Appends child as the last child element. */
	public void addChild(XmlNode child)
	{
		if (!children.isEmpty())
			((XmlNode) children.get(children.size() - 1)).nextSibling = child;
		children.add(child);
	}
}
