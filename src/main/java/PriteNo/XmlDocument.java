package PriteNo;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML reader: parses a document with the JDK DOM parser (namespace-unaware) into an XmlNode
 * tree and moves a current position by absolute paths such as "/feed/entry[2]/content/m:properties".
 * Path rules: steps separated by '/', empty steps ignored (so a trailing slash is allowed); a step
 * "name" is the first child element with that name as written (prefix matched literally);
 * "name[n]" the n-th such child (1-based); "[n]" the n-th child element of any name.
 * XmlReader, XmlNavigator and Engine are this reader under other names.
 */
public class XmlDocument
{
	/** The root element, or null before a document is parsed. */
	public XmlNode root;
	/** The attributes of the current element. */
	public Vector attributes = new Vector();

	private XmlNode document = new XmlNode("", "");
	private XmlNode current = document;
	private String path = "";
	private boolean buildTree = true;

	public XmlDocument(Object owner, Object context)
	{
	}

	public void setBuildTree(boolean value)
	{
		buildTree = value;
	}

	public boolean getBuildTree()
	{
		return buildTree;
	}

	/** Parses text and places the position at the document (path ""). */
	public void parse(String text)
	{
		Element element;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			element = builder.parse(new InputSource(new StringReader(text))).getDocumentElement();
		} catch (Exception e)
		{
			throw new StorageException(601, "The XML could not be parsed: " + e.getMessage());
		}
		clear();
		root = convert(element, new HashMap<String, String>());
		document.addChild(root);
	}

	public void load(String text) { parse(text); }

	/** Drops the document. */
	public void clear()
	{
		root = null;
		document = new XmlNode("", "");
		setCurrent(document, "");
	}

	/** Moves to path; throws StorageException when it names no element. */
	public void selectPath(String newPath)
	{
		XmlNode node = find(newPath);
		if (node == null)
			throw new StorageException(601, "The XPath " + newPath + " does not exist.");
		setCurrent(node, newPath);
	}

	/** Moves to path and returns true, or returns false and stays when it names no element. */
	public boolean moveTo(String newPath)
	{
		XmlNode node = find(newPath);
		if (node != null)
			setCurrent(node, newPath);
		return node != null;
	}

	public boolean hasNode(String newPath)
	{
		return find(newPath) != null;
	}

	/** The path of the current position. */
	public String getPath()
	{
		return path;
	}

	public String getText()
	{
		return current.getText();
	}

	public String getName()
	{
		return current.getName();
	}

	/** The element at the current position (the document node before a root is selected). */
	public XmlNode getCurrent()
	{
		return current;
	}

	public int getChildCount()
	{
		return current.getChildCount();
	}

	public Vector getChildren()
	{
		return current.getChildren();
	}

	/** The name of attribute index, without its prefix. */
	public String getAttributeName(int index)
	{
		return ((XmlAttribute) attributes.get(index)).getName();
	}

	public String getAttributeValue(int index)
	{
		return ((XmlAttribute) attributes.get(index)).getValue();
	}

	/** The value of the current element's attribute name (without prefix), or "". */
	public String getAttribute(String name)
	{
		return current.getAttribute(name);
	}

	private void setCurrent(XmlNode node, String newPath)
	{
		current = node;
		path = newPath;
		attributes = node.attributes;
	}

	private XmlNode find(String findPath)
	{
		XmlNode node = document;
		for (String step : findPath.split("/"))
		{
			if (step.trim().isEmpty())
				continue;
			String name = step.trim();
			int position = 1;
			int open = name.indexOf('[');
			if (open >= 0 && name.endsWith("]"))
			{
				try
				{
					position = Integer.parseInt(name.substring(open + 1, name.length() - 1).trim());
				} catch (NumberFormatException e)
				{
					throw new StorageException(601, "Bad XPath step: " + step);
				}
				name = name.substring(0, open);
			}
			XmlNode found = null;
			for (int i = 0; i < node.getChildCount() && found == null; i++)
			{
				XmlNode child = (XmlNode) node.getChildren().get(i);
				if ((name.isEmpty() || child.getName().equals(name)) && --position == 0)
					found = child;
			}
			if (found == null)
				return null;
			node = found;
		}
		return node;
	}

	private static XmlNode convert(Element element, Map<String, String> scope)
	{
		NamedNodeMap attrs = element.getAttributes();
		Map<String, String> names = scope;
		for (int i = 0; i < attrs.getLength(); i++)
		{
			String attrName = attrs.item(i).getNodeName();
			if (attrName.equals("xmlns") || attrName.startsWith("xmlns:"))
			{
				if (names == scope)
					names = new HashMap<String, String>(scope);
				names.put(attrName.equals("xmlns") ? "" : attrName.substring(6), attrs.item(i).getNodeValue());
			}
		}
		String tag = element.getTagName();
		XmlNode node = new XmlNode(tag, names.get(prefixOf(tag)));
		node.namespaces = names;
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Attr attr = (Attr) attrs.item(i);
			String attrName = attr.getName();
			if (attrName.equals("xmlns") || attrName.startsWith("xmlns:"))
				continue;
			String prefix = prefixOf(attrName);
			String namespace = prefix.isEmpty() ? "" : names.get(prefix);
			node.attributes.add(new XmlAttribute(attrName.substring(attrName.indexOf(':') + 1), prefix,
					namespace == null ? "" : namespace, attr.getValue()));
		}
		StringBuilder text = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
				node.addChild(convert((Element) child, names));
			else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(child.getNodeValue());
		}
		node.text = text.toString();
		return node;
	}

	private static String prefixOf(String qualifiedName)
	{
		int colon = qualifiedName.indexOf(':');
		return colon < 0 ? "" : qualifiedName.substring(0, colon);
	}
}
