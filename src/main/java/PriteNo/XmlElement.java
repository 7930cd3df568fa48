package PriteNo;

import java.util.Vector;

/**
 * This class represents an element in an XML document.
 */
public class XmlElement
{
	public String localName;
	public String prefix;
	public String namespaceUri;
	public boolean explicit;
	public Vector children = new Vector ();

	/**
	 * Gets the fully qualified name of the element.
	 *
	 * @return The fully qualified name of the element.
	 */
	public String getQualifiedName ()
	{
		if ( prefix.length () > 0 )
			return ( prefix + ":" + localName );
		else
			return ( localName );
	}

	/**
	 * Creates a new instance of the XmlElement class.
	 */
	public XmlElement ()
	{
		this ( "", "", "" );
	}

	/**
	 * Creates a new instance of the XmlElement class.
	 */
	public XmlElement ( String prefix, String localName, String namespace )
	{
		this.localName = localName;
		this.namespaceUri = namespace;
		this.prefix = prefix;
	}

	/**
	 * Adds a child.
	 *
	 * @param namespace
	 *            The child's namespace.
	 * @param localName
	 *            The child's local name.
	 * @return The child element.
	 */
	public XmlNode addChild ( String namespace, String localName )
	{
		XmlNode child = new XmlNode (localName, namespace);
		children.add ( child );
		return ( child );
	}

	/**
	 * Finds the last child with the given name.
	 *
	 * @param name
	 *            The name of the child element to find.
	 */
	public XmlNode findChild ( String name )
	{
		for ( int i = children.size () - 1; i >= 0; i-- )
		{
			XmlNode child =	(XmlNode) children.get ( i );
			if ( child.getName ().equals ( name ) )
				return ( child );
		}
		return ( null );
	}
}
