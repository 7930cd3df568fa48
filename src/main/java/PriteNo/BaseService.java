package PriteNo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base of the storage REST clients (tables, blobs, plain HTTP/XML): builds one request at a time
 * (method, resource path, query, headers, body), signs it with Shared Key, sends it through
 * java.net.http.HttpClient and keeps the response. Settings go through config("Name[=value]").
 * The subclasses name several members differently; those names are one-line delegators here.
 */
public class BaseService
{
	/** The storage API version sent as x-ms-version. */
	static final String API_VERSION = "2012-02-12";
	/** The headers java.net.http.HttpClient does not accept from the caller. */
	private static final String RESTRICTED_HEADERS = ",connection,content-length,date,expect,from,host,upgrade,via,warning,";

	protected MutableString requestUrl = new MutableString();
	protected MutableString resourcePath = new MutableString();
	protected MutableString expectedStatus = new MutableString();
	/** The service host suffix (e.g. "table.core.windows.net"), or the HTTP host. */
	protected MutableString host = new MutableString();
	protected MutableString customEndpoint = new MutableString();
	protected MutableString serverUrl = new MutableString();
	protected MutableString contentType = new MutableString();
	protected MutableString eTag = new MutableString();
	protected MutableString lastModified = new MutableString();
	protected Vector metadata = new Vector();
	/** The body of the last response. */
	protected ByteBuffer receivedData = new ByteBuffer();
	protected XmlDocument xmlReader = new XmlDocument(null, this);
	protected byte[] emptyData = new byte[0];
	/** Whether the transfer and header events are raised. */
	protected boolean eventsEnabled;
	protected boolean aborted;
	protected boolean responseChecked;
	/** 0 idle, 1 sending, 2 response received. */
	protected int connectionState;
	protected Object ownerRequest;

	private String account = "";
	private String accessKey = "";
	private int timeout;
	private boolean local;
	private final ConnectionSettings connectionSettings = new ConnectionSettings();
	private HttpClient client;

	private int serviceType;
	private int authMode;
	private int requestFormat;
	private String method = "";
	private final List<String[]> requestHeaders = new ArrayList<String[]>();
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private byte[] requestBody = new byte[0];
	private String range = "";
	private String dataSource = "";
	private InputStream inputStream;
	private OutputStream outputStream;
	private long transferOffset;
	private int bufferSize;

	private int statusCode;
	private String statusLine = "";
	private final List<String[]> responseHeaders = new ArrayList<String[]>();
	private String fullRequest = "";

	public BaseService(Object owner, Object context)
	{
		reset();
	}

	// ---- state ----

	/** Clears the request and response state (the settings stay). */
	public void clearState()
	{
		resetRequest();
		resetData();
		clearResponseHeaders();
		metadata.clear();
		eTag.clear();
		lastModified.clear();
		statusCode = 0;
		statusLine = "";
		aborted = false;
		connectionState = 0;
	}

	public void reset() { clearState(); }

	public void resetData() { receivedData.clear(); }

	/** Starts a new request: no method, path, query, headers, body or output stream. */
	public void resetRequest()
	{
		method = "";
		resourcePath.clear();
		requestUrl.clear();
		queryParams.clear();
		requestHeaders.clear();
		requestBody = new byte[0];
		outputStream = null;
		responseChecked = false;
	}

	/** 1 is the table service, 0 (default) the blob service. */
	public void setServiceType(int type) { serviceType = type; }

	/** 4 is Shared Key; other values send no Authorization header. */
	public void setAuthMode(int mode) { authMode = mode; }

	public void setRequestType(int mode) { setAuthMode(mode); }

	public void setHttpMethod(String value) { method = value == null ? "" : value; }

	public void setMethod(String value) { setHttpMethod(value); }

	public String getMethod() { return method; }

	/** Throws when Shared Key is used without an account and key. */
	public void prepareRequest()
	{
		if (authMode == 4 && (account.length() == 0 || accessKey.length() == 0))
			throw new StorageException(601, "The account name and the access key must be set.");
	}

	public void checkAccount() { prepareRequest(); }

	public String getAccount() { return account; }

	/** Whether c may appear in a container name: a lower-case letter, a digit or a dash. */
	public boolean isValidContainerChar(char c)
	{
		return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-';
	}

	public boolean isSsl() { return !local; }

	// ---- path, query, headers, body ----

	public void addQueryParameter(String name, String value) { queryParams.add(new String[] { name, value }); }

	public void addQueryParam(String name, String value) { addQueryParameter(name, value); }

	public void addParameter(String name, String value) { addQueryParameter(name, value); }

	/** Makes the resource path absolute. */
	public void applyResourcePath()
	{
		if (!resourcePath.startsWith("/"))
			resourcePath.setValue("/" + resourcePath.getValue());
	}

	/** Sets a request header, replacing one of the same name (any case). */
	public void setRequestHeader(String name, String value)
	{
		for (String[] header : requestHeaders)
			if (header[0].equalsIgnoreCase(name))
			{
				header[1] = value;
				return;
			}
		requestHeaders.add(new String[] { name, value });
	}

	public int addHeader(String name, String value)
	{
		setRequestHeader(name, value);
		return 0;
	}

	public void setHeader(String name, String value) { setRequestHeader(name, value); }

	public void applyDateHeader()
	{
		setRequestHeader("x-ms-date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
	}

	public void applyVersionHeader() { setRequestHeader("x-ms-version", API_VERSION); }

	public void addStandardHeaders()
	{
		applyDateHeader();
		applyVersionHeader();
	}

	/** Sends each metadata entry as an x-ms-meta-name header. */
	public void addMetadataHeaders()
	{
		for (Object entry : metadata)
			setRequestHeader("x-ms-meta-" + ((MetadataEntry) entry).getName(), ((MetadataEntry) entry).getValue());
	}

	/** Adds the proxy authorization of the connection settings, if any. */
	public void applyRequestHeaders()
	{
		if (connectionSettings.getAuthHeader().length() > 0)
			setRequestHeader("Proxy-Authorization", connectionSettings.getAuthHeader());
	}

	/** Sends contentType as the Content-Type header when it is set. */
	public void formatContentType()
	{
		if (contentType.length() > 0)
			setRequestHeader("Content-Type", contentType.getValue());
	}

	/** 0: the body is sent as it is; 1: the parameters are sent form-encoded (the RequestFormat setting). */
	public int getRequestFormat() { return requestFormat; }

	/** Request format 1: the parameters go in the body, form-encoded, instead of the URL. */
	public void applyFormFormat()
	{
		StringBuilder form = new StringBuilder();
		for (String[] param : queryParams)
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param[0], StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(param[1], StandardCharsets.UTF_8));
		queryParams.clear();
		setRequestBody(form.toString().getBytes(StandardCharsets.UTF_8));
		setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
	}

	public void setRequestBody(byte[] body) { requestBody = body == null ? new byte[0] : body; }

	public void setPostData(byte[] body) { setRequestBody(body); }

	public byte[] getRequestBody() { return requestBody; }

	public byte[] getPostData() { return getRequestBody(); }

	// ---- signing ----

	/**
	 * Nothing to do: the request is signed when it is sent (execute), so headers the clients set
	 * after calling this are signed too.
	 */
	public void signRequest() { }

	public void addAuthHeaders() { signRequest(); }

	public void finishHeaders() { signRequest(); }

	/** Sets the Shared Key Authorization header for the request as it is now. */
	private void authorize()
	{
		MutableString stringToSign = new MutableString();
		stringToSign.setValue(serviceType == 1 ? tableStringToSign() : blobStringToSign());
		MutableString signature = new MutableString();
		sign(stringToSign, signature);
		setRequestHeader("Authorization", "SharedKey " + account + ":" + signature.getValue());
	}

	/** The table service's form: VERB, Content-MD5, Content-Type, x-ms-date, the canonical resource with only ?comp=. */
	private String tableStringToSign()
	{
		StringBuilder text = new StringBuilder(method + "\n" + requestHeader("Content-MD5") + "\n"
				+ requestHeader("Content-Type") + "\n" + requestHeader("x-ms-date") + "\n" + canonicalResource());
		for (String[] param : queryParams)
			if (param[0].equals("comp"))
				text.append("?comp=").append(param[1]);
		return text.toString();
	}

	/**
	 * The blob service's long form: VERB, eleven standard headers, the sorted x-ms- headers, then
	 * the canonical resource with one "name:value" line per query parameter (sorted, lower-case
	 * names, values of one name joined by commas).
	 */
	private String blobStringToSign()
	{
		String length = requestBody.length > 0 ? String.valueOf(requestBody.length)
				: method.equals("PUT") || method.equals("POST") || method.equals("MERGE") ? "0" : "";
		// Version 2012-02-12 signs a zero length as "0"; the development storage signs it as "".
		if (local && length.equals("0"))
			length = "";
		StringBuilder text = new StringBuilder(method);
		for (String name : new String[] { "Content-Encoding", "Content-Language", null, "Content-MD5", "Content-Type",
				"Date", "If-Modified-Since", "If-Match", "If-None-Match", "If-Unmodified-Since", "Range" })
			text.append('\n').append(name == null ? length : requestHeader(name));
		text.append('\n');
		TreeMap<String, String> headers = new TreeMap<String, String>();
		for (String[] header : requestHeaders)
			if (header[0].toLowerCase().startsWith("x-ms-"))
				headers.put(header[0].toLowerCase(), header[1].trim());
		for (Map.Entry<String, String> header : headers.entrySet())
			text.append(header.getKey()).append(':').append(header.getValue()).append('\n');
		text.append(canonicalResource());
		TreeMap<String, TreeSet<String>> params = new TreeMap<String, TreeSet<String>>();
		for (String[] param : queryParams)
			params.computeIfAbsent(param[0].toLowerCase(), k -> new TreeSet<String>()).add(param[1]);
		for (Map.Entry<String, TreeSet<String>> param : params.entrySet())
			text.append('\n').append(param.getKey()).append(':').append(String.join(",", param.getValue()));
		return text.toString();
	}

	/** "/account/path"; the development storage's path style names the account twice. */
	private String canonicalResource()
	{
		return "/" + account + (local ? "/" + account : "") + encodePath(resourcePath.getValue());
	}

	/** Puts the Base64 HMAC-SHA256 of stringToSign, keyed with the decoded access key, into out. */
	public void sign(MutableString stringToSign, MutableString out)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(Base64.getDecoder().decode(accessKey), "HmacSHA256"));
			out.setValue(Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes())));
		} catch (IllegalArgumentException e)
		{
			throw new StorageException(601, "The access key is not valid Base64.");
		} catch (Exception e)
		{
			throw new StorageException(601, "The request could not be signed: " + e.getMessage());
		}
	}

	// ---- URL ----

	/** Puts the endpoint, the encoded resource path and the query into target. */
	public void buildUrl(MutableString target)
	{
		String endpoint;
		if (customEndpoint.length() > 0)
			endpoint = customEndpoint.endsWith("/") ? customEndpoint.getValue().substring(0, customEndpoint.length() - 1)
					: customEndpoint.getValue();
		else if (local)
			endpoint = "http://127.0.0.1:" + (serviceType == 1 ? 10002 : 10000) + "/" + account;
		else
			endpoint = (isSsl() ? "https://" : "http://") + account + "." + host.getValue();
		target.setValue(endpoint + encodePath(resourcePath.getValue()) + query());
	}

	/** Puts the host (and port) of serverUrl into target. */
	public void resolveHost(MutableString target)
	{
		URI uri = URI.create(serverUrl.getValue());
		target.setValue(uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : ""));
	}

	public void setHost(String value) { host.setValue(value); }

	private String query()
	{
		StringBuilder text = new StringBuilder();
		for (String[] param : queryParams)
		{
			text.append(text.length() == 0 ? '?' : '&').append(param[0]).append('=');
			MutableString value = new MutableString();
			value.appendEncoded(param[1]);
			text.append(value.getValue());
		}
		return text.toString();
	}

	/** Percent-encodes what a URL path may not hold as it is (OData keys keep ( ) ' , =). */
	private static String encodePath(String path)
	{
		StringBuilder text = new StringBuilder();
		for (byte b : path.getBytes(StandardCharsets.UTF_8))
		{
			char c = (char) (b & 0xff);
			if (c < 128 && (Character.isLetterOrDigit(c) || "-._~/()',=:@!$*+;&".indexOf(c) >= 0))
				text.append(c);
			else
				text.append(String.format("%%%02X", (int) c));
		}
		return text.toString();
	}

	// ---- sending ----

	public void sendGet(String url)
	{
		setHttpMethod("GET");
		execute(url);
	}

	public void get(String url) { sendGet(url); }

	/** Sends the request with the method set before (POST, PUT or MERGE) and the body. */
	public void sendWithBody(String url) { execute(url); }

	public void put(String url) { sendWithBody(url); }

	public void sendDelete(String url)
	{
		setHttpMethod("DELETE");
		execute(url);
	}

	public void delete(String url) { sendDelete(url); }

	/**
	 * Sends to serverUrl plus the resource path and query; type 1 defaults to GET, 2 to POST. The
	 * query goes with this request only.
	 */
	public void send(int type)
	{
		if (method.length() == 0)
			setHttpMethod(type == 1 ? "GET" : "POST");
		try
		{
			execute(serverUrl.getValue() + encodePath(resourcePath.getValue()) + query());
		} finally
		{
			queryParams.clear();
		}
	}

	/** Marks the request as finished. */
	public void finishRequest() { connectionState = 0; }

	public void afterRequest() { finishRequest(); }

	private void execute(String url)
	{
		connectionState = 1;
		clearResponseHeaders();
		receivedData.clear();
		statusCode = 0;
		statusLine = "";
		applyRequestHeaders();
		if (authMode == 4)
			authorize();
		HttpRequest.Builder builder;
		try
		{
			builder = HttpRequest.newBuilder(URI.create(url));
		} catch (IllegalArgumentException e)
		{
			throw new StorageException(601, "Bad URL " + url + ": " + e.getMessage());
		}
		if (timeout > 0)
			builder.timeout(Duration.ofSeconds(timeout));
		StringBuilder request = new StringBuilder(method + " " + url + "\r\n");
		for (String[] header : requestHeaders)
		{
			request.append(header[0]).append(": ").append(header[1]).append("\r\n");
			// HttpClient sets these itself and refuses them; Content-Length is its byte count.
			if (!RESTRICTED_HEADERS.contains("," + header[0].toLowerCase() + ","))
				builder.header(header[0], header[1]);
		}
		fullRequest = request.append("\r\n").append(new String(requestBody, StandardCharsets.UTF_8)).toString();
		HttpRequest.BodyPublisher body;
		if (requestBody.length > 0)
			body = HttpRequest.BodyPublishers.ofByteArray(requestBody);
		else if (inputStream != null)
			body = HttpRequest.BodyPublishers.ofInputStream(() -> inputStream);
		else if (method.equals("GET") || method.equals("DELETE"))
			body = HttpRequest.BodyPublishers.noBody();
		else
			body = HttpRequest.BodyPublishers.ofByteArray(requestBody);
		builder.method(method.length() == 0 ? "GET" : method, body);
		HttpResponse<byte[]> response;
		try
		{
			if (eventsEnabled && requestBody.length > 0)
				fireStartTransfer(0);
			response = httpClient().send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
			if (eventsEnabled && requestBody.length > 0)
			{
				fireTransfer(0, requestBody.length, 100, requestBody);
				fireEndTransfer(0);
			}
		} catch (IOException e)
		{
			connectionState = 0;
			throw new StorageException(601, "The request to " + url + " failed: " + e);
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			connectionState = 0;
			throw new StorageException(601, "The request to " + url + " was interrupted.");
		}
		connectionState = 2;
		statusCode = response.statusCode();
		statusLine = "HTTP/1.1 " + statusCode;
		for (Map.Entry<String, List<String>> entry : response.headers().map().entrySet())
			if (!entry.getKey().startsWith(":"))
				for (String value : entry.getValue())
				{
					responseHeaders.add(new String[] { entry.getKey(), value });
					if (eventsEnabled)
						fireHeader(entry.getKey(), value);
				}
		byte[] data = response.body() == null ? new byte[0] : response.body();
		receivedData.setBytes(data);
		if (eventsEnabled)
		{
			fireStartTransfer(1);
			fireTransfer(1, data.length, 100, data);
		}
		boolean expected = isExpectedStatus(statusCode);
		if (expected && outputStream != null)
			try
			{
				outputStream.write(data);
			} catch (IOException e)
			{
				throw new StorageException(601, "Cannot write the response body: " + e.getMessage());
			}
		if (eventsEnabled)
			fireEndTransfer(1);
		if (!expected)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			throw new StorageException(statusCode, message.length() > 0 ? message.getValue() : statusLine);
		}
	}

	private boolean isExpectedStatus(int status)
	{
		if (expectedStatus.getValue().trim().length() == 0)
			return status >= 200 && status < 300;
		for (String code : expectedStatus.getValue().split(","))
			if (code.trim().equals(String.valueOf(status)))
				return true;
		return false;
	}

	private HttpClient httpClient()
	{
		if (client == null)
		{
			HttpClient.Builder builder = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
			if (timeout > 0)
				builder.connectTimeout(Duration.ofSeconds(timeout));
			if (connectionSettings.getProxyServer().length() > 0)
				builder.proxy(ProxySelector.of(new InetSocketAddress(connectionSettings.getProxyServer(),
						connectionSettings.getProxyPort() > 0 ? connectionSettings.getProxyPort() : 80)));
			client = builder.build();
		}
		return client;
	}

	private String requestHeader(String name)
	{
		for (String[] header : requestHeaders)
			if (header[0].equalsIgnoreCase(name))
				return header[1];
		return "";
	}

	// ---- response ----

	public byte[] getResponseBody() { return receivedData.getBytes(); }

	/** The response headers as "Name: value" lines ending in CRLF. */
	public String getResponseHeaders()
	{
		StringBuilder text = new StringBuilder();
		for (String[] header : responseHeaders)
			text.append(header[0]).append(": ").append(header[1]).append("\r\n");
		return text.toString();
	}

	public int getHeaderCount() { return responseHeaders.size(); }

	public String getHeaderName(int index) { return responseHeaders.get(index)[0]; }

	public String getHeaderValue(int index) { return responseHeaders.get(index)[1]; }

	public void clearResponseHeaders() { responseHeaders.clear(); }

	public String getResponseContentType()
	{
		for (String[] header : responseHeaders)
			if (header[0].equalsIgnoreCase("Content-Type"))
				return header[1];
		return "";
	}

	/** Puts "code: message" from an error body (<error><code/><message/> or <Error><Code/><Message/>) into out. */
	public void getErrorMessage(MutableString out)
	{
		out.clear();
		String body = new String(getResponseBody(), StandardCharsets.UTF_8).trim();
		if (!body.startsWith("<"))
			return;
		XmlDocument document = new XmlDocument(null, this);
		try
		{
			document.parse(body);
		} catch (StorageException e)
		{
			return;
		}
		String code = document.moveTo("/error/code") || document.moveTo("/Error/Code") ? document.getText().trim() : "";
		String message = document.moveTo("/error/message") || document.moveTo("/Error/Message") ? document.getText().trim() : "";
		out.setValue(code.length() > 0 && message.length() > 0 ? code + ": " + message : code + message);
	}

	// ---- configuration ----

	/** Reads ("Name") or sets ("Name=value") a setting; returns the value read, or "". */
	public String config(String request)
	{
		return handleConfig(new QueryOption(request));
	}

	protected String handleConfig(QueryOption option) { return getConfigValue(option); }

	protected String getConfigValue(QueryOption option) { return getQueryOption(option); }

	/**
	 * The base settings: Account, AccessKey, Timeout (seconds), Local (development storage at
	 * 127.0.0.1), RequestFormat, ProxyServer, ProxyPort, ProxyUser, ProxyPassword; read only: TransferredData, FullRequest, FullResponse,
	 * StatusLine.
	 */
	protected String getQueryOption(QueryOption option)
	{
		if (option.is("TransferredData") || option.is("FullRequest") || option.is("FullResponse")
				|| option.is("StatusLine"))
		{
			if (!option.isRead())
				throw new StorageException(601, option.getName() + " is read only.");
			String body = new String(getResponseBody(), StandardCharsets.UTF_8);
			if (option.is("TransferredData"))
				return body;
			if (option.is("FullRequest"))
				return fullRequest;
			if (option.is("StatusLine"))
				return statusLine;
			return statusLine + "\r\n" + getResponseHeaders() + "\r\n" + body;
		}
		if (option.is("Account"))
		{
			if (option.isRead())
				return account;
			account = option.getValue();
		} else if (option.is("AccessKey"))
		{
			if (option.isRead())
				return accessKey;
			accessKey = option.getValue();
		} else if (option.is("Timeout"))
		{
			if (option.isRead())
				return String.valueOf(timeout);
			timeout = option.getIntValue();
			client = null;
		} else if (option.is("RequestFormat"))
		{
			if (option.isRead())
				return String.valueOf(requestFormat);
			requestFormat = option.getIntValue();
		} else if (option.is("Local"))
		{
			if (option.isRead())
				return String.valueOf(local);
			local = option.getBoolValue();
		} else if (option.is("ProxyServer"))
		{
			if (option.isRead())
				return connectionSettings.getProxyServer();
			connectionSettings.setProxyServer(option.getValue());
			client = null;
		} else if (option.is("ProxyPort"))
		{
			if (option.isRead())
				return String.valueOf(connectionSettings.getProxyPort());
			connectionSettings.setProxyPort(option.getIntValue());
			client = null;
		} else if (option.is("ProxyUser"))
		{
			if (option.isRead())
				return connectionSettings.getUsername();
			connectionSettings.setUsername(option.getValue());
		} else if (option.is("ProxyPassword"))
		{
			if (option.isRead())
				return connectionSettings.getPassword();
			connectionSettings.setPassword(option.getValue());
		} else
			throw new StorageException(601, "Unknown setting: " + option.getName() + ".");
		return "";
	}

	// ---- text and dates ----

	public int compareText(String a, String b) { return a.compareTo(b); }

	public int compareStrings(String a, String b) { return compareText(a, b); }

	public int compareIgnoreCase(String a, String b) { return a.compareToIgnoreCase(b); }

	public int stringLength(String text) { return text == null ? 0 : text.length(); }

	/** The charset response bodies are decoded with. */
	public String getCharset() { return "UTF-8"; }

	/** Puts the current UTC time in ISO-8601 form into out. */
	public void formatCurrentDate(MutableString out)
	{
		out.setValue(DateTimeFormatter.ISO_INSTANT.format(Instant.now().truncatedTo(ChronoUnit.MILLIS)));
	}

	/**
	 * Puts a service date (RFC 1123 or ISO-8601) into out in ISO-8601 form, in UTC or, with
	 * localTime, with the local offset. Text that is not a date is copied as it is.
	 */
	public void formatDate(MutableString out, String text, boolean localTime)
	{
		Instant instant = parseDate(text);
		if (instant == null)
			out.setValue(text);
		else if (localTime)
			out.setValue(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(instant.atZone(ZoneId.systemDefault())));
		else
			out.setValue(DateTimeFormatter.ISO_INSTANT.format(instant));
	}

	public void formatDate(MutableString out, String text) { formatDate(out, text, false); }

	/** Puts start (now when empty) plus offsetSeconds into out as yyyy-MM-ddTHH:mm:ssZ (SAS times). */
	public void formatLinkTime(MutableString out, long offsetSeconds, String start)
	{
		Instant base = ContextHelper.isBlank(start) ? Instant.now() : parseDate(start.trim());
		if (base == null)
			throw new StorageException(601, "The link start time is not a date: " + start);
		out.setValue(DateTimeFormatter.ISO_INSTANT.format(base.plusSeconds(offsetSeconds).truncatedTo(ChronoUnit.SECONDS)));
	}

	private static Instant parseDate(String text)
	{
		if (text == null)
			return null;
		try
		{
			return ZonedDateTime.parse(text.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
		} catch (RuntimeException e)
		{
		}
		try
		{
			return ZonedDateTime.parse(text.trim(), DateTimeFormatter.ISO_DATE_TIME).toInstant();
		} catch (RuntimeException e)
		{
			return null;
		}
	}

	// ---- transfer settings ----

	public String getRange() { return range; }

	public void setRange(String value) { range = value == null ? "" : value; }

	public String getDataSource() { return dataSource; }

	public void setDataSource(String value) { dataSource = value == null ? "" : value; }

	/** A stream sent as the body when no body bytes are set. */
	public void setInputStream(InputStream value) { inputStream = value; }

	/** A stream the next response body is also written to (cleared by resetRequest). */
	public void setOutputStream(OutputStream value) { outputStream = value; }

	public void attachInputStream(InputStream value) { setInputStream(value); }

	public void attachOutputStream(OutputStream value) { setOutputStream(value); }

	public void setTransferOffset(long value) { transferOffset = value; }

	public void setBufferSize(int value) { bufferSize = value; }

	// ---- events: fire* are raised; each passes to the forward* name of the same signature ----

	public void fireConnected(int statusCode, String description) { forwardStatus(statusCode, description); }

	public void fireDisconnected(int statusCode, String description) { forwardMessage(statusCode, description); }

	public void fireEndTransfer(int direction) { forwardProgress(direction); }

	public void fireError(int statusCode, String description) { forwardData(statusCode, description); }

	public void fireHeader(String field, String value) { forwardHeader(field, value); }

	public void fireStartTransfer(int direction) { forwardCode(direction); }

	public void fireTransfer(int direction, long processed, int percentDone, byte[] bytes) { forwardBinary(direction, processed, percentDone, bytes); }

	public void fireLog(String message, int level, String logType) { forwardField(message, level, logType); }

	public void fireSSLStatus(String message) { forwardText(message); }

	public void fireSSLServerAuthentication(byte[] bytes, String fingerprint, String issuer, String status, boolean[] accept) { forwardRaw(bytes, fingerprint, issuer, status, accept); }

	public void forwardStatus(int statusCode, String statusMessage) { }

	public void forwardMessage(int code, String text) { }

	public void forwardProgress(int progress) { }

	public void forwardData(int code, String text) { }

	public void forwardHeader(String name, String value) { }

	public void forwardCode(int code) { }

	public void forwardBinary(int direction, long count, int percent, byte[] data) { }

	public void forwardField(String message, int level, String type) { }

	public void forwardText(String text) { }

	public void forwardRaw(byte[] data, String name, String kind, String detail, boolean[] flags) { }

	// ---- the HTTP/XML client's hooks (the ResponseListener callbacks) ----

	public void onStatus(int code, String description) { }

	public void onEntry(String name, int value, String text, String extra) { }

	public void onFlags(String name, boolean[] flags) { }

	public void onWarning(int number, String reason) { }

	public void onProperty(String name, String value) { }

	public void onFault(int number, String reason) { }

	public void onNamedValue(String name, int number, String value) { }

	public void onBytes(byte[] data) { }

	public void onComment(String value) { }

	public void onAttribute(String localName, String prefix, String namespace, boolean literal) { }

	public void onCData(String value) { }

	public void onEndTag(String value) { }

	public void onList(String name, String[] values) { }

	public void onStartTag(String value) { }

	public void onText(String value) { }

	public void onTag(String value) { }

	public void onAttributeValue(String name, String value) { }

	public void onStartElement(String localName, String prefix, String namespace, boolean hasChildren) { }

	public void onDeclaration(String value) { }

	public void onPair(String name, String value) { }

	public void onBinary(byte[] data, String name, String kind, String value, boolean[] flags) { }

	public void onEntity(String value) { }
}
