package PriteNo;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Vector;

/**
 * EngineAdapter's name for the XML reader: it delegates to one XmlDocument and reports the
 * reader's StorageException as the checked EngineException. parse(text) parses, hasPath(path)
 * tests a path, setPath/getPath set and read the current path, getText reads its text, getName
 * its element name, getProperty(name) an attribute. The rest read the reader's tree:
 * parameters are the namespaces in scope, columns the child elements, fields the attributes; a
 * parse reports start element, attributes, text and end element to the host.
 */
public class Engine
{
	/** True while EngineAdapter applies its initial settings. */
	public boolean initializing;

	private final XmlDocument document;
	private final EngineHost host;
	private final StringBuilder source = new StringBuilder();
	private String filter = "";
	private String charset = "UTF-8";
	private boolean dirty;
	private boolean validating;
	private boolean required;
	private boolean hidden;

	public Engine(EngineHost host, Object context)
	{
		document = new XmlDocument(host, context);
		this.host = host;
	}

	public void setValidating(boolean value) throws EngineException { validating = value; }

	/** Whether the element tree is built (the reader's build-tree flag). */
	public void setEnabled(boolean value) throws EngineException { document.setBuildTree(value); }

	public boolean isEnabled() { return document.getBuildTree(); }

	public void setRequired(boolean value) throws EngineException { required = value; }

	public boolean isRequired() { return required; }

	public void setHidden(boolean value) throws EngineException { hidden = value; }

	public boolean isHidden() { return hidden; }

	/** Parses text as the document. */
	public void parse(String text) throws EngineException
	{
		source.setLength(0);
		source.append(text);
		parseSource(text);
	}

	public boolean hasPath(String path) throws EngineException
	{
		try
		{
			return document.hasNode(path);
		} catch (StorageException e)
		{
			throw new EngineException(e.getCode(), e.getMessage());
		}
	}

	/** Moves to path; "" is the document itself. */
	public void setPath(String path) throws EngineException
	{
		try
		{
			document.selectPath(path);
		} catch (StorageException e)
		{
			throw new EngineException(e.getCode(), e.getMessage());
		}
	}

	public String getPath() { return document.getPath(); }

	public String getText() { return document.getText(); }

	public String getName() { return document.getName(); }

	public String getProperty(String name) throws EngineException { return document.getAttribute(name); }

	public void clear() throws EngineException { document.clear(); }

	public void close() throws EngineException { document.clear(); }

	/** Renames the current element. */
	public void setName(String value) throws EngineException
	{
		document.getCurrent().setName(value);
		dirty = true;
	}

	/** The text of the current element (as getText). */
	public String getTitle() { return getText(); }

	/** Replaces the text of the current element. */
	public void setTitle(String value) throws EngineException
	{
		document.getCurrent().text = value;
		dirty = true;
	}

	/** The namespaces in scope at the current element: value is the URI, default the prefix. */
	public Vector getParams()
	{
		Vector params = new Vector();
		try
		{
			for (Map.Entry<String, String> entry : document.getCurrent().namespaces.entrySet())
			{
				EngineParam param = new EngineParam();
				param.setValue(entry.getValue());
				param.setDefault(entry.getKey());
				params.add(param);
			}
		} catch (EngineException e)
		{
			throw new EngineRuntimeException(e);
		}
		return params;
	}

	/** The number of child elements of the current element, whatever the filter. */
	public int getOptionCount() { return document.getChildCount(); }

	/** The child elements (only those named as the filter, when set): name, namespace, child count, text. */
	public Vector getColumns()
	{
		Vector columns = new Vector();
		for (Object child : document.getChildren())
		{
			XmlNode node = (XmlNode) child;
			if (filter.length() == 0 || node.getName().equals(filter))
				columns.add(new EngineColumn(node.getName(), node.getNamespace(), String.valueOf(node.getChildCount()), node.getText()));
		}
		return columns;
	}

	/** The attributes of the current element: name, namespace, value, prefix. */
	public Vector getFields()
	{
		Vector fields = new Vector();
		for (Object item : document.attributes)
		{
			XmlAttribute attribute = (XmlAttribute) item;
			fields.add(new EngineField(attribute.getName(), attribute.getNamespace(), attribute.getValue(), attribute.getPrefix()));
		}
		return fields;
	}

	/** The XML text given to parse and addProperty. */
	public String getSource() { return source.toString(); }

	/** The namespace URI of the current element. */
	public String getHost() { return document.getCurrent().getNamespace(); }

	/** The prefix of the current element's name. */
	public String getDatabase()
	{
		String name = getName();
		return name.indexOf(':') < 0 ? "" : name.substring(0, name.indexOf(':'));
	}

	/** The charset the parse events deliver element text in (setFormat). */
	public String getCharset() { return charset; }

	/** "true" when the tree was changed (setName, setTitle) since it was parsed. */
	public String isDirty() { return String.valueOf(dirty); }

	/** The text of the current element's first child named name, or "". */
	public String getConfigValue(String name) throws EngineException
	{
		for (Object child : document.getChildren())
			if (((XmlNode) child).getName().equals(name))
				return ((XmlNode) child).getText();
		return "";
	}

	/** Appends text to the XML source, which reload parses: input given in pieces. */
	public void addProperty(String value) throws EngineException { source.append(value); }

	/** The element name getColumns keeps ("" keeps all). */
	public void setFilter(String value) throws EngineException { filter = value == null ? "" : value; }

	/** Parses the XML source again and reports it to the host. */
	public void reload() throws EngineException { parseSource(source.toString()); }

	/** Sets the charset of the text events. */
	public void setFormat(String value) throws EngineException
	{
		if (!Charset.isSupported(value))
			throw new EngineException(601, "Unknown charset: " + value);
		charset = value;
	}

	private void parseSource(String text) throws EngineException
	{
		try
		{
			document.parse(text);
		} catch (StorageException e)
		{
			throw new EngineException(e.getCode(), e.getMessage());
		}
		dirty = false;
		if (host != null)
			report(document.root);
	}

	/** The parse events: element start, its attributes, its text, element end. */
	private void report(XmlNode node)
	{
		String prefix = node.getName().indexOf(':') < 0 ? "" : node.getName().substring(0, node.getName().indexOf(':'));
		host.logMessage(node.getName().substring(prefix.length() > 0 ? prefix.length() + 1 : 0), prefix, node.getNamespace(), node.getChildCount() > 0);
		for (Object attribute : node.attributes)
			host.logKeyValue(((XmlAttribute) attribute).getName(), ((XmlAttribute) attribute).getValue());
		if (node.getText().length() > 0)
			host.writeBytes(node.getText().getBytes(Charset.forName(charset)));
		for (Object child : node.getChildren())
			report((XmlNode) child);
		host.logInfo(node.getName());
	}
}
