package PriteNo;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * This class represents an element in an XML document. Fields can also be kept by path
 * ("title", "image/url", "category@domain") as child elements of that name, and the element
 * written out as XML.
 */
public class XmlElement implements Cloneable
{
	public String localName;
	public String prefix;
	public String namespaceUri;
	public boolean explicit;
	public Vector children = new Vector ();
	public boolean root;
	private String text = "";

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
	 * Creates a new instance of the XmlElement class.
	 */
	public XmlElement ( String localName, String namespace )
	{
		this ( "", localName, namespace );
	}

	/**
	 * Clears the children (and so the fields).
	 */
	public void initialize ()
	{
		children.clear ();
	}

	/**
	 * Gets a field by path ("name", "group/name" or "name@attribute"): the text of the last child
	 * element with that name; "" when there is none.
	 */
	public String getValue ( String path )
	{
		XmlElement field = findField ( path );
		return ( field == null ? "" : field.text );
	}

	/**
	 * Sets a field by path: the last child element with that name, or a new one.
	 */
	public void setValue ( String path, String value )
	{
		XmlElement field = findField ( path );
		if ( field == null )
		{
			field = new XmlElement ( "", path, "" );
			children.add ( field );
		}
		field.text = ( value == null ? "" : value );
	}

	public int size ()
	{
		return ( children.size () );
	}

	public Object elementAt ( int index )
	{
		return ( children.get ( index ) );
	}

	public void add ( Object child )
	{
		children.add ( child );
	}

	/**
	 * Copies the element and its list of children (the children themselves are shared).
	 */
	@Override
	public Object clone ()
	{
		try
		{
			XmlElement copy = (XmlElement) super.clone ();
			copy.children = new Vector ( children );
			return ( copy );
		}
		catch ( CloneNotSupportedException e )
		{
			throw new IllegalStateException ( e );
		}
	}

	/**
	 * Writes the element as XML: each field once with its last value, in the order first set (a
	 * "group/name" field inside a group element, a "name@attribute" field as an attribute), and
	 * child elements that have children of their own as nested XML. Lines end in CRLF.
	 */
	public String toXml ()
	{
		StringBuffer buffer = new StringBuffer ();
		buffer.append ( "<" + getQualifiedName () + ">\r\n" );
		appendFields ( buffer, "" );
		for ( int i = 0; i < children.size (); i++ )
			if ( children.get ( i ) instanceof XmlElement && ( (XmlElement) children.get ( i ) ).children.size () > 0 )
				buffer.append ( ( (XmlElement) children.get ( i ) ).toXml () );
		buffer.append ( "</" + getQualifiedName () + ">\r\n" );
		return ( buffer.toString () );
	}

	private XmlElement findField ( String path )
	{
		for ( int i = children.size () - 1; i >= 0; i-- )
			if ( children.get ( i ) instanceof XmlElement && ( (XmlElement) children.get ( i ) ).localName.equals ( path ) )
				return ( (XmlElement) children.get ( i ) );
		return ( null );
	}

	private void appendFields ( StringBuffer buffer, String group )
	{
		Set paths = new LinkedHashSet ();
		for ( int i = 0; i < children.size (); i++ )
			if ( children.get ( i ) instanceof XmlElement && ( (XmlElement) children.get ( i ) ).children.size () == 0 )
				paths.add ( ( (XmlElement) children.get ( i ) ).localName );
		Set names = new LinkedHashSet ();
		for ( Object key : paths )
			if ( ( (String) key ).startsWith ( group ) )
				names.add ( ( (String) key ).substring ( group.length () ).split ( "[/@]" ) [ 0 ] );
		for ( Object item : names )
		{
			String name = (String) item;
			String path = group + name;
			StringBuffer attributes = new StringBuffer ();
			boolean isGroup = false;
			for ( Object key : paths )
			{
				String other = (String) key;
				isGroup |= other.startsWith ( path + "/" );
				if ( other.startsWith ( path + "@" ) && getValue ( other ).length () > 0 )
					attributes.append ( " " + other.substring ( path.length () + 1 ) + "=\"" + escape ( getValue ( other ) ) + "\"" );
			}
			if ( isGroup )
			{
				buffer.append ( "<" + name + attributes + ">\r\n" );
				appendFields ( buffer, path + "/" );
				buffer.append ( "</" + name + ">\r\n" );
			}
			else if ( getValue ( path ).length () > 0 || attributes.length () > 0 )
				buffer.append ( "<" + name + attributes + ">" + escape ( getValue ( path ) ) + "</" + name + ">\r\n" );
		}
	}

	static String escape ( String text )
	{
		return ( text.replace ( "&", "&amp;" ).replace ( "<", "&lt;" ).replace ( ">", "&gt;" ).replace ( "\"", "&quot;" ) );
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
