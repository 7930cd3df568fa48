package PriteNo;

import java.util.Vector;

/**
 * The blob client's name for the XML reader (XmlDocument), with its method names.
 */
public class XmlReader extends XmlDocument
{
	public XmlReader(Object owner, Object context)
	{
		super(owner, context);
	}

	public void setBuildDom(boolean value) { setBuildTree(value); }

	public void setXPath(String path) { selectPath(path); }

	public int childCount() { return getChildCount(); }

	public XmlNode child(int index) { return (XmlNode) getChildren().get(index); }

	public Vector children() { return getChildren(); }
}
