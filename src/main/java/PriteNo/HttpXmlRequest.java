package PriteNo;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Sends HTTP requests and checks XML responses for errors.
 */
public class HttpXmlRequest extends BaseService
{
	private MutableString errorCodePath = new MutableString();
	private MutableString errorMessagePath = new MutableString();
	private Vector headers = new Vector();
	private boolean initialized = false;
	private ResponseListener listener = null;

	/**
	 * Creates a new instance of the HttpXmlRequest object.
	 *
	 * @param response
	 *            If the response object is an instance of ResponseListener, it
	 *            receives the callbacks.
	 * @param options
	 *            Passed to the parent implementation.
	 */
	public HttpXmlRequest (Object response, Object options)
	{
		// Call the parent implementation.
		super (response, options);

		initialized = true;

		// Determine if we should use the response as a listener.
		if ( response instanceof ResponseListener )
			listener = (ResponseListener) response;

		this.eventsEnabled = true;

		// Reset the connection state.
		try { reset (); } catch ( ApiException e ) { }
	}

	/**
	 * Clears the connection information from the object.
	 */
	public /*override*/ void reset () throws ApiException
	{
		// Don't proceed if we're not initialized.
		if ( !initialized )
			return;

		// Reset the connection.
		connectionState = 0;
		headers.clear ();

		// Call the parent implementation.
		super.reset ();
	}

	/**
	 * Gets the headers that are applied to each request.
	 *
	 * @return The headers.
	 */
	public Vector getHeaders ()
	{
		return ( headers );
	}


	/**
	 * Sends a GET request.
	 *
	 * @param address
	 *            The URL and arguments to send.
	 */
	public /*override*/ void sendGet ( String address ) throws ApiException
	{
		// Reset the response headers.
		clearResponseHeaders();
		applyHeaders();

		// Create the parameter buffer.
		MutableString httpParameters = new MutableString ();
		httpParameters.assign (getRequestBody());

		// Set our method.
		setMethod ("GET");

		// Set our URL.
		MutableString url = new MutableString ();
		url.set (address);
		parseUrl (url);

		// Set our headers.
		applyRequestHeaders();

		// Format the content type.
		formatContentType();
		if ( getRequestFormat() == 1 )
		{
			applyFormFormat();
		}

		// Format the content length.
		MutableString contentLength = new MutableString ();
		contentLength.setNumber (httpParameters.length ());
		setHeader ("Content-Length", contentLength.value ());

		// Send the request.
		serverUrl.set (url.value ());
		prepareRequest();

		// Set the host.
		resolveHost(host);
		setHost(host.value());

		ApiException error = null;
		try
		{
			send(1);
		}
		catch ( ApiException ex )
		{
			error = ex;
		}

		// Determine if we should push back the data as XML.
		MutableString responseContentType = new MutableString ();
		responseContentType.set (getResponseContentType());

		// Determine if the body was returned as the XML response.
		boolean bodyIsXmlResponse = ( ( ValueEncoder.toText (getResponseBody()) ).startsWith ("<?xml") );
		if ( ( responseContentType.indexOf ("xml") >= 0 ) || ( bodyIsXmlResponse ) )
		{
			// Check to see if we've got any errors in the response.
			checkErrors();
		}
		else
		{
			onBytes ( getResponseBody() );
		}
		// Rethrow any error from sending the request.
		if ( error != null )
			throw ( error );
	}

	/**
	 * Sends a POST request.
	 * @param url
	 *            The URL and arguments to send.
	 * @return Always 0.
	 */
	public int sendPost(String url) throws ApiException{
		int returnValue=0;

		// Reset the response headers.
		clearResponseHeaders();
		applyHeaders();

		// Set our URL.
		MutableString resourceName = new MutableString ();
		resourceName.set (url);
		parseUrl(resourceName);

		// Create the parameter buffer.
		MutableString httpParameters = new MutableString ();
		httpParameters.assign (getRequestBody());
		if(httpParameters.length() > 0){
			onCData(httpParameters.text());
		}

		applyRequestHeaders();

		// Format the content type.
		formatContentType();
		if ( getRequestFormat() == 1 )
		{
			applyFormFormat();
			if(contentType.length() == 0){
				contentType.set("application/atom+xml");
			}
		}

		// Format the content length.
		MutableString contentLength = new MutableString ();
		contentLength.setNumber (httpParameters.length ());
		setHeader ("Content-Length", contentLength.value ());

		// Send the request.
		serverUrl.set (resourceName.value ());
		prepareRequest();

		// Set the host.
		resolveHost(host);
		setHost(host.value());

		// A method left from sendGet is not kept: a POST is never sent as a GET.
		if(compareStrings(getMethod(),"") == 0 || compareStrings(getMethod(),"GET") == 0){
			setMethod("POST");
		}

		ApiException error = null;
		try
		{
			send(2);
		}
		catch ( ApiException ex )
		{
			error = ex;
		}

		// Determine if we should push back the data as XML.
		boolean bodyIsXmlResponse = ( ( getResponseContentType ().indexOf ("xml") >= 0 ) || ( ( ValueEncoder.toText (getResponseBody()) ).startsWith ("<?xml") ) );
		if ( bodyIsXmlResponse )
		{

			// Check to see if we've got any errors in the response.
			checkErrors();
		}
		else
		{
			onBytes(getResponseBody());
		}
		// Rethrow any error from sending the request.
		if ( error != null )
			throw ( error );

		return (returnValue);
	}


	/**
	 * Applies the stored headers to the request.
	 *
	 * @return Always 0.
	 */
	private int applyHeaders ()
	{
		HeaderEntry header;
		for(int i = 0; i<headers.size();i++){
			header = (HeaderEntry)headers.get(i);
			setHeader(header.getName(),header.getValue());
		}
		return (0);
	}

	/**
	 * Adds a header that is applied to each request.
	 *
	 * @param name
	 *            The key of the HTTP header to add.
	 * @param value
	 *            The value of the HTTP header to add.
	 * @return Always 0.
	 */
	public int addHeader ( String name, String value )
	{
		HeaderEntry header = new HeaderEntry();
		header.setName(name);
		header.setValue(value);
		headers.add(header);
		return (0);
	}

	private int parseUrl(MutableString url)
	{
		int returnValue = 0;
		// Parse the URL.
		MutableString parameters = new MutableString ();
		parameters.set(url.value());

		int pos = url.indexOf ("?");
		if (pos > -1) {
			parameters.keepFrom(pos + 1);
			url.truncate(pos);
		}

		resourcePath.set(url.value());
		int nSlash = url.indexOfFrom("/", url.indexOf("//") + 2);
		if (nSlash > -1) {
			resourcePath.keepFrom(nSlash);
			url.truncate(nSlash);

		} else {
			resourcePath.set("/");
		}
		// Decoded here, since the path is encoded when it is sent; in a path a '+' is a plus sign.
		resourcePath.set(URLDecoder.decode(resourcePath.value().replace("+", "%2B"),StandardCharsets.UTF_8));

		LineReader arguments = new LineReader();
		LineReader keyValPairs = new LineReader();
		arguments.split(parameters.value(), "&");
		while(arguments.hasNext()){
			MutableString key = new MutableString();
			MutableString val = new MutableString();
			key.set(arguments.next());
			pos = key.indexOfChar('=');
			if(pos > -1){
				val.set(key.value());
				key.keepRange(0,pos);
				key.trimStart();
				key.trimEnd();
				val.substringFrom(pos +1);
				val.trimStart();
				val.trimEnd();
			}
			if((stringLength(key.value())) != 0){
				if((stringLength(val.value())) != 0){
					// Decoded here, since the query is encoded when it is sent.
					addParameter(key.value(),URLDecoder.decode(val.value(),StandardCharsets.UTF_8));
				}
			}
		}
		return (returnValue);
	}

	/**
	 * Reads the error code and message from the XML response, if any, and
	 * throws them as an exception.
	 *
	 * @return Always 0 when no error was found.
	 */
	private int checkErrors() {

		responseChecked=true;


		// Get the XML string, if any.
		String xmlString = ValueEncoder.toXmlText(getResponseBody());
		if ((stringLength(xmlString)) == 0) {

			return 0;
		}
		// Load the result document.
		xmlReader.clear();
		xmlReader.load(xmlString);

		// Check for a node with the given path.
		MutableString error = new MutableString();
		if ((errorCodePath.length() > 0) && (xmlReader.hasNode(errorCodePath.value()))) {
			xmlReader.moveTo(errorCodePath.value());
			error.set(xmlReader.getText());
			error.appendChar(':');
		}
		if ((errorMessagePath.length() > 0) && (xmlReader.hasNode(errorMessagePath.value()))) {
			xmlReader.moveTo(errorMessagePath.value());
			error.append(xmlReader.getText());
		}


		if (error.length() > 0) {
			throw (new ApiException(601,
				 error.value()));
		}

		if ( xmlReader.hasNode("/Error/Code") ) {
			xmlReader.moveTo("/Error/Code");
			error.set (xmlReader.getText());
			error.appendChar(':');
		}
		if ( xmlReader.hasNode("/Error/Message") ) {
			xmlReader.moveTo("/Error/Message" );
			error.append(xmlReader.getText());
		}
		if (error.length() > 0) {
			throw new ApiException(601, error.value());
		}
		return (0);
	}

	/**
	 * Reads or sets a user-specified option.
	 *
	 * @param option
	 *            The option to read.
	 * @return The option's value.
	 */
	protected /*override*/ String getConfigValue (QueryOption option)  throws ApiException
	{
		// Handle the error path options.
		if ( option.is ("ErrorCodePath") )
		{
			if ( option.isRead() )
			{
				 return ( errorCodePath.value() );
			}
			else
			{
				errorCodePath.set (option.getValue());
			}
		}
		else if ( option.is ("ErrorMessagePath") )
		{
			if ( option.isRead() )
			{
				 return ( errorMessagePath.value() );
			}
			else
			{
				 errorMessagePath.set (option.getValue());

			}
		}
		else
		{
			return super.getConfigValue (option);
		}
		return ( "" );
	}

	@Override
	public /*override*/ void onStatus (int code, String description) {
		if ( listener != null )
			listener.onStatus (code, description);
	}

	@Override
	public void onEntry(String name, int value, String text, String extra) {
		if ( listener != null )
			listener.onEntry (name, value, text);

	}

	@Override
	public void onFlags(String name, boolean[] flags) {
		if ( listener != null )
			listener.onFlags (name, flags);

	}

	@Override
	public void onWarning(int number, String reason) {
		if ( listener != null )
			 listener.onWarning (number, reason);

	}

	@Override
	public /*override*/ void onProperty (String name, String value) {
		if ( ( listener != null ) && ( ownerRequest == null ) )
			listener.onProperty (name, value);
	}



	@Override
	public void onFault(int number, String reason) {

		if ( listener != null )
			listener.onFault ( number, reason );

	}
	@Override
	public void onNamedValue(String name, int number, String value) {
		if ( listener != null )
			listener.onNamedValue (name, number, value);

	}
	@Override
	public void onBytes(byte[] data) {
		if ( listener != null )
			listener.onBytes (data);

	}
	@Override
	public void onComment(String value) {
		if ( listener != null )
			listener.onComment (value);

	}
	@Override
	public void onAttribute(String localName, String prefix, String namespace,
		 boolean literal) {
		if ( listener != null )
			listener.onAttribute (localName, prefix, namespace, literal);

	}
	@Override
	public void onCData(String value) {
		if ( listener != null )
			listener.onAttribute ("", value, "", false);
	}
	@Override
	public void onEndTag(String value) {
		if ( listener != null )
			listener.onEndTag (value);

	}
	@Override
	public void onList(String name, String[] values) {
		if ( listener != null )
			listener.onList (name, values);

	}
	@Override
	public void onStartTag(String value) {
		if ( listener != null )
			listener.onStartTag (value);

	}
	@Override
	public void onText(String value) {
		if ( listener != null )
			listener.onText (value);

	}
	@Override
	public void onTag(String value) {
		if ( listener != null )
			listener.onTag (value);
	}
	@Override
	public void onAttributeValue(String name, String value) {
		if ( listener != null )
			listener.onAttributeValue (name, value);
	}
	@Override
	public void onStartElement(String localName, String prefix,
	 String  namespace, boolean hasChildren) {


		if ( listener != null )
			listener.onStartElement (localName, prefix, namespace, hasChildren);

	}

	@Override
	public void onDeclaration(String value) {

		if ( listener != null )
			listener.onStartElement ("", value, "", false);
	}

	@Override
	public void onPair(String name, String value) {

		if ( listener != null )
			listener.onPair (name, value);

	}

	@Override
	public void onBinary(byte[] data, String name, String kind,
			String value, boolean[] flags) {
		if ( listener != null )
			listener.onBinary (data, name, kind, value, flags);

	}

	@Override
	public void onEntity(String value) {
		if ( listener != null )
			listener.onEntity (value);

	}
}
