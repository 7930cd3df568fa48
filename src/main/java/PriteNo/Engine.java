package PriteNo;

import java.util.Vector;

/**
 * EngineAdapter's name for the XML reader: it delegates to one XmlDocument and reports the
 * reader's StorageException as the checked EngineException. Known mapping (from the callers):
 * removeProperty(text) parses, hasProperty(path) tests a path, setSchema/getSchema set and read
 * the current path, getAuthor reads its text, getName its element name, getProperty(name) an
 * attribute. Members whose meaning the callers do not show throw UnsupportedOperationException.
 */
public class Engine
{
	/** True while EngineAdapter applies its initial settings. */
	public boolean initializing;

	private final XmlDocument document;
	private boolean validating;
	private boolean required;
	private boolean hidden;

	public Engine(EngineHost host, Object context)
	{
		document = new XmlDocument(host, context);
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
	public void removeProperty(String text) throws EngineException
	{
		try
		{
			document.parse(text);
		} catch (StorageException e)
		{
			throw new EngineException(e.getCode(), e.getMessage());
		}
	}

	public boolean hasProperty(String path) throws EngineException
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
	public void setSchema(String path) throws EngineException
	{
		try
		{
			document.selectPath(path);
		} catch (StorageException e)
		{
			throw new EngineException(e.getCode(), e.getMessage());
		}
	}

	public String getSchema() { return document.getPath(); }

	public String getAuthor() { return document.getText(); }

	public String getName() { return document.getName(); }

	public String getProperty(String name) throws EngineException { return document.getAttribute(name); }

	public void clear() throws EngineException { document.clear(); }

	public void close() throws EngineException { document.clear(); }

	public void setName(String value) throws EngineException { throw unknown("setName"); }

	public String getTitle() { throw unknown("getTitle"); }

	public void setTitle(String value) throws EngineException { throw unknown("setTitle"); }

	public Vector getParams() { throw unknown("getParams"); }

	public int getOptionCount() { throw unknown("getOptionCount"); }

	public Vector getColumns() { throw unknown("getColumns"); }

	public Vector getFields() { throw unknown("getFields"); }

	public String getSource() { throw unknown("getSource"); }

	public String getHost() { throw unknown("getHost"); }

	public String getDatabase() { throw unknown("getDatabase"); }

	public String getCharset() { throw unknown("getCharset"); }

	public String isDirty() { throw unknown("isDirty"); }

	public String getConfigValue(String name) throws EngineException { throw unknown("getConfigValue"); }

	public void addProperty(String value) throws EngineException { throw unknown("addProperty"); }

	public void setFilter(String value) throws EngineException { throw unknown("setFilter"); }

	public void reload() throws EngineException { throw unknown("reload"); }

	public void setFormat(String value) throws EngineException { throw unknown("setFormat"); }

	private static UnsupportedOperationException unknown(String member)
	{
		return new UnsupportedOperationException("Engine." + member
				+ ": what this member does to the XML reader is not known from its callers");
	}
}
