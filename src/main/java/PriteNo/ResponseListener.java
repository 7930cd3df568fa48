package PriteNo;

/**
 * Handles results from network connections.
 */
public interface ResponseListener
{

	public abstract void onBytes ( byte[] nameOfDocument );

	 public abstract void onComment (  String nameofCordis   ) ;

	 public abstract void onEntry ( String feedProtocol, int bitmap, String testFile );
	 public abstract void onWarning ( int number, String description   ) ;
	 public abstract void onNamedValue ( String bWindow,  int bnWindow, String bListener   ) ;
	 public abstract void onFault ( int number, String description   ) ;
	 public abstract void onProperty ( String blProtocol, String  bzFile   ) ;
	 public abstract void onText ( String cText   ) ;
	 public abstract void onList ( String stProtocol, String[] bStartPort   ) ;
	 public abstract void onTag ( String scFile   ) ;
	 public abstract void onEndTag ( String onShow   ) ;
	 public abstract void onStartTag ( String startWindow   ) ;
	 public abstract void onAttributeValue ( String uImage, String cCorpus ) ;
	 public abstract void onFlags ( String strvaueCofv, boolean[] byanSResult) ;
	 public abstract void onElement ( String bArg, String strColor, String vnameparam, String color, String key, boolean t ) ;
	 public abstract void onAttribute ( String lchDocument, String listener, String schirmCsPort, boolean aItar ) ;
	public abstract void onPair ( String sRa, String tfile ) ;
	public abstract void onStartElement ( String schemeUri, String mName, String startProtocol, boolean listener ) ;
	public abstract void onStatus (int nDir, String channel );
	public abstract void onBinary ( byte[] aCfile, String scFile, String mTagld,
			 String cClient, boolean[] sFile) ;
	public abstract void onEntity (  String bWindow) ;
}
