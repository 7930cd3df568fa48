package PriteNo;

/**
 * The schema readers' name for the XML reader (XmlDocument).
 */
public class XmlNavigator extends XmlDocument
{
	public XmlNavigator(Object owner, Object context)
	{
		super(owner, context);
	}

	/** Moves back to path (a path read earlier with getPath). */
	public void setPath(String path) { moveTo(path); }
}
