/*
 * Callbacks for results from a network request. HttpXmlRequest forwards its events here when the
 * response object passed to its constructor implements this interface. Any callback is skipped
 * when no listener is set.
 */
package PriteNo;

/**
 * Handles results from network connections.
 */
public interface ResponseListener
{

	/**
	 * HttpXmlRequest calls this with the raw response body when the content type lacks "xml" and
	 * the body does not start with "<?xml".
	 */
	public abstract void onBytes ( byte[] data );

	 public abstract void onComment (  String value   ) ;

	 public abstract void onEntry ( String name, int value, String text );
	 public abstract void onWarning ( int number, String description   ) ;
	 public abstract void onNamedValue ( String name,  int number, String value   ) ;
	 public abstract void onFault ( int number, String description   ) ;
	 /**
	  * HttpXmlRequest forwards this only while its ownerRequest is null.
	  */
	 public abstract void onProperty ( String name, String  value   ) ;
	 public abstract void onText ( String value   ) ;
	 public abstract void onList ( String name, String[] values   ) ;
	 public abstract void onTag ( String value   ) ;
	 public abstract void onEndTag ( String value   ) ;
	 public abstract void onStartTag ( String value   ) ;
	 public abstract void onAttributeValue ( String name, String value ) ;
	 public abstract void onFlags ( String name, boolean[] flags) ;
	 public abstract void onElement ( String bArg, String strColor, String vnameparam, String color, String key, boolean t ) ;
	 public abstract void onAttribute ( String localName, String prefix, String namespace, boolean literal ) ;
	public abstract void onPair ( String name, String value ) ;
	public abstract void onStartElement ( String localName, String prefix, String namespace, boolean hasChildren ) ;
	public abstract void onStatus (int code, String description );
	public abstract void onBinary ( byte[] data, String name, String kind,
			 String value, boolean[] flags) ;
	public abstract void onEntity (  String value) ;
}
