/*
 * Azure Blob Storage client that lists, creates and deletes containers and blobs, and reads and
 * writes metadata, ACLs, leases, snapshots and block lists. It also uploads and downloads blob
 * content. Every operation builds one request in the same order: expected status, resetRequest,
 * auth mode, method, account and container checks, resource path and query, headers, then URL. It
 * is sent with get, put or delete, followed by afterRequest, and the response headers or XML body
 * are then parsed. Settings such as container, lease id, If-Match and snapshot are fields shared
 * by all calls; results go to fields, vectors and BlobListener events. Uploads over 64 MiB are
 * sent as 4 MiB blocks and then committed as a block list.
 */
package PriteNo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;

/*
 * Blob Storage Service
 */
public class BlobStorageClient extends BaseService {
	/**
	 * Continuation marker for paged listings: listContainers and listBlobs send it as the marker
	 * parameter when it is non-empty and then overwrite it with the response's NextMarker, so
	 * calling the same listing again continues from where the last page ended; reset clears it,
	 * returning to the first page.
	 */
	private MutableString nextMarker = new MutableString();
	private MutableString prefix = new MutableString();
	private MutableString delimiter = new MutableString();
	private MutableString encryptionKey = new MutableString();
	private MutableString encryptionIv = new MutableString();
	private MutableString encryptionPassword = new MutableString();
	private MutableString snapshot = new MutableString();
	private MutableString containerName = new MutableString();
	private MutableString leaseId = new MutableString();
	private MutableString contentEncoding = new MutableString();
	private MutableString contentType = new MutableString();
	private MutableString sourceLeaseId = new MutableString();
	private MutableString ifMatch = new MutableString();
	private MutableString sourceIfMatch = new MutableString();
	private MutableString range = new MutableString();
	private MutableString tempPath = new MutableString();
	private MutableString linkStartTime = new MutableString();
	/**
	 * Filled by listBlobs only while storePrefixList is true, one entry per BlobPrefix item;
	 * prefixOtherData gets an empty string for each entry, so both lists stay the same length and
	 * are read by index through handleConfig.
	 */
	private StringList prefixes = new StringList();
	private StringList prefixOtherData = new StringList();
	/**
	 * Query part split off by getLink for container links; cleared at the start of every container
	 * link and exposed read-only through the ContainerLinkSAS option.
	 */
	private MutableString containerLinkSAS = new MutableString();
	/**
	 * Serves three roles: the upload source in putBlob when no input stream is attached and the
	 * data source type is 0, the body of putBlock, and the place getBlob copies downloaded bytes
	 * to when it writes into memory.
	 */
	private ByteBuffer postedData = new ByteBuffer();
	private DataSource dataSource = new DataSource();
	/**
	 * These vectors are cleared and refilled by the listing calls and handed out as-is by their
	 * getters; blocks is also appended to by uploads and addBlock and is what commitBlockList
	 * turns into the block list body.
	 */
	private Vector containers = new Vector<>();
	private Vector blobs = new Vector<>();
	private Vector blocks = new Vector<>();
	/**
	 * 0 sends container-level public access, 1 blob-level, and any other value (2 is the default)
	 * sends no public-access header; getContainerACL sets it back to 2 before reading the response
	 * so a missing header means no public access.
	 */
	private int publicAccess;
	/**
	 * Sent as maxresults only when above zero; 0 lets the service choose the page size.
	 */
	private int maxResults;
	private boolean includeMetadata;
	private boolean includeSnapshots;
	private boolean includeUncommittedBlobs;
	private boolean setBlobProperties;
	private boolean includeProperties;
	private boolean encodeBlockId;
	private boolean overwrite;
	private boolean includeContentMD5;
	private boolean storePrefixList;
	/**
	 * The multiblock, blockUploadPhase, blockIndex, blockCount and totalSize fields are progress
	 * state for block uploads: putBlob, initBlockProgress and uploadBuffer set them, and
	 * fireTransfer reads them to turn per-request progress into whole-blob progress.
	 */
	private boolean multiblock;
	private boolean blockUploadPhase;
	/**
	 * Java runs these field initializers only after the base constructor returns, so while the
	 * base constructor runs this flag is false and the fields above are still null; reset checks
	 * it and returns at once if called that early.
	 */
	private boolean initialized = false;
	private InputStream inputStream;
	private OutputStream outputStream;
	/**
	 * Number of blob bytes already sent as blocks: when non-zero, putBlob keeps the existing block
	 * list and skips that many input bytes; uploadBuffer adds each block's length and sets it back
	 * to 0 after the commit. It can also be set through the StartByte option.
	 */
	private long startByte;
	private int blockCount;
	private int blockIndex;
	private long totalSize;
	/**
	 * Set only when the parent object implements BlobListener; every fire method checks it for
	 * null, so a plain parent simply receives no events.
	 */
	private BlobListener listener = null;

	/**
	 * Creates a blob client.
	 * 
	 * @param parent    The owner; it receives the events when it is a BlobListener.
	 * @param context   Passed to the base class.
	 */
	public BlobStorageClient(Object parent, Object context)
	{
		super(parent, context);
		// Set before reset below so that this call does the real work, unlike any call made during
		// the base constructor.
		initialized = true;
		// The listener comes from parent when parent implements BlobListener; the context
		// argument goes only to the base class.
		if (parent instanceof BlobListener)
			this.listener = (BlobListener) parent;
		eventsEnabled = true;
		// Defaults set here are not restored by reset for includeContentMD5 and storePrefixList,
		// so values a caller changes for those two survive a later reset.
		publicAccess = 2;
		host.setValue("blob.core.windows.net");
		includeContentMD5 = true;
		storePrefixList = false;
		try
		{
			// An ApiException from reset is dropped here, so construction completes with whatever
			// defaults were applied before the failure.
			reset();
		}
		catch (ApiException ex)
		{
		}

	}

	public int getPublicAccess() { return publicAccess; }

	public String getPrefix() { return prefix.toString(); }

	public String getContainer() { return containerName.toString(); }

	public String getDelimiter() { return delimiter.toString(); }

	public String getIfMatch() { return ifMatch.toString(); }

	@Override
	public String getRange() { return range.toString(); }

	public boolean getStorePrefixList() { return storePrefixList; }

	@Override
	public String getDataSource() { return dataSource.toString(); }

	/**
	 * After getBlob has written into memory, this returns the downloaded content rather than what
	 * was last posted.
	 */
	public byte[] getPostedData() { return postedData.getBytes(); }

	public int setPublicAccess(int value) { publicAccess = value; return 0; }

	public int setPrefix(String value) { prefix.setValue(value); return 0; }

	public int setContainer(String value) { containerName.setValue(value); return 0; }

	public int setDelimiter(String value) { delimiter.setValue(value); return 0; }

	public int setIfMatch(String value) { ifMatch.setValue(value); return 0; }

	@Override
	public void setRange(String value) { range.setValue(value); }

	public int setStorePrefixList(boolean value) { storePrefixList = value; return 0; }

	@Override
	public void setDataSource(String value)
	{
		// A data source of non-zero type is treated by putBlob and getBlob as a file path, so it
		// takes precedence and the attached input stream is dropped; a type 0 value leaves the
		// stream in place.
		dataSource.set(value);
		if (dataSource.getType() > 0) inputStream = null;
	}

	@Override
	public void setInputStream(InputStream value)
	{
		// Attaching a non-null stream clears the data source, so whichever of the two was set last
		// is used; passing null leaves the data source unchanged.
		inputStream = value;
		if (inputStream != null) dataSource.clear();
	}

	@Override
	public void setOutputStream(OutputStream value)
	{
		outputStream = value;
		// Clearing the data source here also removes any file path meant for an upload, because
		// both directions share dataSource.
		if (outputStream != null) dataSource.clear();
	}

	public int setPostedData(byte[] value) { return postedData.setBytes(value); }

	/**
	 * Initialize all parameters with default value.
	 *
	 * @exception ApiException
	 */
	@Override
	public void reset() throws ApiException
	{
		// Guards against a call made before the constructor body, when the field objects used
		// below do not exist yet.
		if (!initialized) return;

		// Every request setting and result list returns to empty; outputStream, overwrite,
		// includeContentMD5 and storePrefixList are not touched by this method.
		containerLinkSAS.setValue("");
		nextMarker.setValue("");
		prefix.setValue("");
		delimiter.setValue("");
		encryptionKey.setValue("");
		encryptionIv.setValue("");
		encryptionPassword.setValue("");
		postedData.setText("");
		snapshot.setValue("");
		containerName.setValue("");
		leaseId.setValue("");
		ifMatch.setValue("");
		sourceIfMatch.setValue("");
		sourceLeaseId.setValue("");
		tempPath.setValue("");
		dataSource.set("");
		contentEncoding.setValue("");
		range.setValue("");
		// New uploads and commits send this content type unless the BlobContentType option changes
		// it.
		contentType.setValue("application/octet-stream");
		containers.clear();
		blobs.clear();
		blocks.clear();
		setAuthMode(4);
		setTransferOffset(0L);
		setBufferSize(64000);
		resetData();
		publicAccess = 2;
		maxResults = 0;
		includeMetadata = false;
		includeSnapshots = false;
		includeUncommittedBlobs = false;
		setBlobProperties = false;
		includeProperties = false;
		multiblock = false;
		blockUploadPhase = false;
		encodeBlockId = true;
		startByte = 0;
		blockCount = 0;
		totalSize = 0;
		blockIndex = 0;
		publicAccess = 2;
		inputStream = null;

		/* Reset in parent class */
		super.reset();

	}

	/**
	 * Reset default binary data
	 *
	 * @exception ApiException
	 */
	@Override
	public void resetData() throws ApiException
	{
		// Clears both the received bytes and the data source, so a following putBlob falls back to
		// postedData unless a stream is attached.
		receivedData.clear();
		dataSource.clear();
	}

	/**
	 * Enumerates containers.
	 */
	public int listContainers()
	{
		// Lists the account's containers: it sends GET on the root with comp=list plus the
		// optional prefix, marker, maxresults and metadata parameters, then reads the XML body.
		// Each Containers child becomes a ContainerInfo in containers and a fireContainerList
		// event, followed by one fireMetadataList event per metadata element when includeMetadata
		// is on. It returns 0 and signals failure only by exception.
		int retval;
		XmlReader reader;
		XPathReader xpath;
		String name, url, modifiedText, eTagValue;
		MutableString metadataPath, tagValue;
		ContainerInfo container;
		int i, count;
		retval = 0;
		// Cleared before the request, so after a failed call the vector is empty rather than
		// holding the previous page.
		containers.clear();
		expectedStatus.setValue("200");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("GET");
		checkAccount();
		resourcePath.setValue("/");
		addQueryParam("comp", "list");
		if (prefix.length() > 0)
			addQueryParam("prefix", prefix.toString());
		if (nextMarker.length() > 0)
			addQueryParam("marker", nextMarker.toString());
		// For example maxResults 50 becomes the query parameter maxresults=50; zero or negative
		// values send nothing.
		if (maxResults > 0)
		{
			tagValue = new MutableString();
			tagValue.appendInt(maxResults);
			addQueryParam("maxresults", tagValue.toString());
		}
		if (includeMetadata)
			addQueryParam("include", "metadata");
		addStandardHeaders();
		addAuthHeaders();
		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			get(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			// On a failed request getErrorMessage fills message; an empty message rethrows the
			// original exception unchanged, otherwise a new ApiException with code 601 carries
			// that text instead.
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
			else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		reader = new XmlReader(null, this);
		reader.setBuildDom(true);
		reader.parse(ValueEncoder.bytesToString(getResponseBody()));
		xpath = new XPathReader();
		// Storing NextMarker right away means the next call to this method asks for the following
		// page.
		setNextMarker(xpath.readValue(reader, "/EnumerationResults/NextMarker"));
		reader.setXPath("/EnumerationResults/Containers/");
		count = reader.childCount();
		for (i = 0; i < count; i++)
		{
			// Each value is read by an absolute path with the item index i, so the reader's
			// current position from an earlier read does not matter here.
			name = xpath.readIndexed(reader, "/EnumerationResults/Containers/[%i]/Name", i);
			url = xpath.readIndexed(reader, "/EnumerationResults/Containers/[%i]/Url", i);
			modifiedText = xpath.readIndexed(reader, "/EnumerationResults/Containers/[%i]/Properties/Last-Modified", i);
			eTagValue = xpath.readIndexed(reader, "/EnumerationResults/Containers/[%i]/Properties/Etag", i);
			metadataPath = new MutableString();
			// The metadata path addresses the same item with i + 1 in a Container[n] step, while
			// the readIndexed calls above are given i itself.
			metadataPath.setValue("/EnumerationResults/Containers/Container[");
			metadataPath.appendInt(i + 1);
			metadataPath.append("]/Metadata");
			container = new ContainerInfo();
			tagValue = new MutableString();
			container.setETag(eTagValue);
			// Last-Modified is stored in the form formatDate produces, not as the raw header text.
			formatDate(tagValue, modifiedText);
			container.setLastModified(tagValue.toString());
			container.setName(name);
			container.setUrl(url);
			// The container event fires before its metadata events and before the container is
			// added to the vector.
			fireContainerList(container.getUrl(), container.getETag(), container.getLastModified(), container.getName());
			if (includeMetadata)
			{
				// Any failure while reading the Metadata element is ignored, so the container is
				// still added and only its metadata events are lost.
				try
				{
					reader.setXPath(metadataPath.toString());
					for (int ii = 0; ii < reader.childCount(); ii++)
					{
						XmlNode node = reader.child(ii);
						String key = node.getName();
						String value = node.getValue();
						fireMetadataList(container.getUrl(), key, value);
					}
				}
				catch (Exception ee) { }
			}
			containers.add(container);
		}
		return retval;
	}

	/**
	 * Create a container. Creates a new blob container.
	 */
	
	public int createContainer()
	{

		// Creates the container named by containerName with a PUT and restype=container and
		// expects 201; on success the response ETag and Last-Modified are stored in the base eTag
		// and lastModified fields.
		int retval;

		retval = 0;

		expectedStatus.setValue("201");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("PUT");
		checkAccount();
		validateContainerName();


		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		addQueryParam("restype", "container");

		addStandardHeaders();
		addAuthHeaders();
		addHeader("Content-Length", "0");

		// Maps publicAccess onto the header: 0 gives container-level access, 1 blob-level, and any
		// other value leaves the container private by sending no header.
		if (publicAccess == 0)
			addHeader("x-ms-blob-public-access", "container");
			else
			if (publicAccess == 1)
				addHeader("x-ms-blob-public-access", "blob");

		// Metadata set on the client beforehand is applied to the new container in this same
		// request.
		addMetadataHeaders();
		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			put(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();


		parseResponseHeader("ETag", "");
		parseResponseHeader("Last-Modified", "");

		return retval;
	}

	/**
	 * Get container meta-data.
	 */
	
	public int getContainerMetadata()
	{

		// Fetches container properties with GET restype=container: ETag and Last-Modified are
		// stored, and every x-ms-meta- response header is added to metadata and reported with the
		// container name as owner.
		int retval;

		retval = 0;
		// Cleared first so the vector holds only this container's metadata once the call returns.
		metadata.clear();

		expectedStatus.setValue("200");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("GET");
		checkAccount();
		validateContainerName();


		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		addQueryParam("restype", "container");

		addStandardHeaders();
		addAuthHeaders();

		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			get(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();


		parseResponseHeader("ETag", "");
		parseResponseHeader("Last-Modified", "");
		parseResponseHeader("x-ms-meta-", containerName.toString());

		return retval;
	}

	/**
	 * Set container meta-data.
	 */
	
	public int setContainerMetadata()
	{

		// Replaces the container's metadata with the client's current metadata via
		// restype=container&comp=metadata. The response headers are not parsed here, so eTag and
		// lastModified keep their earlier values.
		int retval;

		retval = 0;

		expectedStatus.setValue("200");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("PUT");
		checkAccount();
		validateContainerName();


		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		addQueryParam("restype", "container");
		addQueryParam("comp", "metadata");


		addMetadataHeaders();
		addStandardHeaders();
		addAuthHeaders();
		addHeader("Content-Length", "0");

		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			put(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();

		return retval;
	}

	/**
	 * Get blob meta-data.
	 *
	 * @param blobName   The blob name.
	 */
	public int getBlobMetadata(String blobName)
	{
		// Reads a blob's metadata with GET on container/blob, honouring the snapshot, If-Match and
		// lease id settings, then stores ETag and Last-Modified and collects x-ms-meta- headers
		// with the blob name as owner.
		int retval;
		retval = 0;
		metadata.clear();
		expectedStatus.setValue("200");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("GET");
		checkAccount();
		validateContainerName();
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		resourcePath.append("/");
		resourcePath.append(blobName);
		// With includeProperties on, comp=metadata is left out, so the GET goes to the blob path
		// with no comp parameter.
		if (includeProperties == false)
			addQueryParam("comp", "metadata");
		if (snapshot.length() > 0)
			addQueryParam("snapshot", snapshot.toString());
		if (ifMatch.length() > 0)
			addHeader("If-Match", ifMatch.toString());
		addStandardHeaders();
		addAuthHeaders();
		if (leaseId.length() > 0)
			addHeader("x-ms-lease-id", leaseId.toString());
		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			get(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		parseResponseHeader("ETag", "");
		parseResponseHeader("Last-Modified", "");
		parseResponseHeader("x-ms-meta-", blobName);
		return retval;
	}

	/**
	 * Set blob meta-data.
	 *
	 * @param blobName  The blob name.
	 */
	public int setBlobMetadata(String blobName)
	{
		// Writes blob metadata, or blob properties when setBlobProperties is on, with an empty
		// PUT, and stores the returned ETag and Last-Modified.
		int retval;
		retval = 0;
		expectedStatus.setValue("200");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("PUT");
		checkAccount();
		validateContainerName();
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		resourcePath.append("/");
		resourcePath.append(blobName);
		// The two modes are exclusive: comp=metadata sends the metadata headers, while
		// comp=properties sends none of them.
		if (setBlobProperties == false)
		{
			addQueryParam("comp", "metadata");
			addMetadataHeaders();
		}
		else
		{
			addQueryParam("comp", "properties");
		}
		addStandardHeaders();
		addAuthHeaders();
		if (ifMatch.length() > 0)
			addHeader("If-Match", ifMatch.toString());		
		if (leaseId.length() > 0)
			addHeader("x-ms-lease-id", leaseId.toString());		
		addHeader("Content-Length", "0");
		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			put(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		parseResponseHeader("ETag", "");
		parseResponseHeader("Last-Modified", "");
		return retval;
	}

	/**
	 * Get container ACL.
	 */
	
	public int getContainerACL()
	{

		// Reads the container ACL with restype=container&comp=acl; only response headers are used:
		// public access, ETag and Last-Modified.
		int retval;

		retval = 0;

		expectedStatus.setValue("200");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("GET");
		checkAccount();
		validateContainerName();


		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		addQueryParam("restype", "container");
		addQueryParam("comp", "acl");

		addStandardHeaders();
		addAuthHeaders();

		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			get(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();

		// Reset before parsing because parseResponseHeader changes publicAccess only for the
		// values container and blob; without this line a missing header would leave the value from
		// an earlier call.
		publicAccess = 2;

		parseResponseHeader("x-ms-blob-public-access", "");
		parseResponseHeader("ETag", "");
		parseResponseHeader("Last-Modified", "");

		return retval;
	}

	/**
	 * Set container ACL.
	 */
	
	public int setContainerACL()
	{

		// Sets the container's public access level from publicAccess with an empty PUT to comp=acl
		// and stores the returned ETag and Last-Modified.
		int retval;

		retval = 0;

		expectedStatus.setValue("200");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("PUT");
		checkAccount();
		validateContainerName();


		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		addQueryParam("restype", "container");
		addQueryParam("comp", "acl");

		addStandardHeaders();
		addAuthHeaders();

		// Values other than 0 and 1 add no header, which asks for no public access.
		switch (publicAccess)
		{
			case 0: addHeader("x-ms-blob-public-access", "container");
				break;
			case 1: addHeader("x-ms-blob-public-access", "blob");
				break;
		}

		addHeader("Content-Length", "0");

		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			put(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();


		parseResponseHeader("ETag", "");
		parseResponseHeader("Last-Modified", "");

		return retval;
	}

	/**
	 * Delete a container from the server.
	 */
	public int deleteContainer()
	{

		// Deletes the container named by containerName and expects status 202; no response data is
		// read.
		int retval;

		retval = 0;

		expectedStatus.setValue("202");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("DELETE");
		checkAccount();
		validateContainerName();


		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		addQueryParam("restype", "container");

		addStandardHeaders();
		addAuthHeaders();

		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			delete(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();

		return retval;
	}

	/**
	 * Enumerates blobs.
	 */
	public int listBlobs()
	{
		// Lists the blobs of the current container: GET restype=container&comp=list with the
		// optional prefix, delimiter, marker, maxresults and include parameters, then walks the
		// XML Blobs children. Blob items become BlobInfo entries and fireBlobList events, with
		// metadata events when present; BlobPrefix items become firePrefixList events.
		int retval;
		XmlReader reader;
		XPathReader xpath;
		String name, url, modifiedText, lengthText;
		int i, count;
		BlobInfo blob;
		String blobType, blobContentType, blobContentEncoding, contentLanguage, cacheControl, contentMD5, blobSnapshot, leaseStatus, eTagValue;
		long contentLength;
		MutableString tagValue;
		retval = 0;
		// Emptied before the request, so a failed call leaves no blobs from an earlier listing.
		blobs.clear();
		expectedStatus.setValue("200");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("GET");
		checkAccount();
		validateContainerName();
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		addQueryParam("restype", "container");
		addQueryParam("comp", "list");
		if (!prefix.isEqual(""))
			addQueryParam("prefix", prefix.toString());
		if (!delimiter.isEqual(""))
			addQueryParam("delimiter", delimiter.toString());
		if (!nextMarker.isEqual(""))
			addQueryParam("marker", nextMarker.toString());
		if (maxResults > 0)
		{
			tagValue = new MutableString();
			tagValue.appendInt(maxResults);
			addQueryParam("maxresults", tagValue.toString());
		}
		if (includeMetadata)
			addQueryParam("include", "metadata");
		// The delimiter and snapshots combination is refused before any request is sent, with code
		// 601.
		if (includeSnapshots)
		{
			if (!delimiter.isEqual(""))
				throw new ApiException(601, "If you call List Blobs with a delimiter, you cannot also include snapshots in the enumeration.");
			addQueryParam("include", "snapshots");
		}
		// Several include flags each add their own include parameter rather than one combined
		// value.
		if (includeUncommittedBlobs)
			addQueryParam("include", "uncommittedblobs");
		addStandardHeaders();
		addAuthHeaders();
		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			get(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
			else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		reader = new XmlReader(null, this);
		reader.setBuildDom(true);
		tagValue = new MutableString();
		tagValue.setFromBytes(getResponseBody());
		reader.parse(tagValue.toString());
		xpath = new XPathReader();
		setNextMarker(xpath.readValue(reader, "/EnumerationResults/NextMarker"));
		// The prefix lists are emptied only when they are being stored; with storePrefixList off
		// they keep whatever an earlier listing left in them.
		if (storePrefixList)
		{
			prefixes.clear();
			prefixOtherData.clear();
		}
		reader.setXPath("/EnumerationResults/Blobs/");
		count = reader.childCount();
		for (i = 0; i < count; i++)
		{
			// readIndexed leaves the reader on the node it read. The child counts below rely on
			// that, so the path is reset at the top of each item.
			reader.setXPath("/EnumerationResults/Blobs/");
			lengthText = "";
			// Children named BlobPrefix appear only when a delimiter groups names; everything else
			// is handled as a blob item.
			if (compareStrings(reader.child(i).getName(), "BlobPrefix") != 0)
			{
				name = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Name", i);
				url = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Url", i);
				// Snapshot is optional, so its child is searched for by name and stays empty when
				// absent instead of reading a missing path.
				blobSnapshot = "";
				xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]", i);
				int childCount = reader.childCount();
				for (int ii = 0; ii < childCount; ii++)
				{
					if (compareStrings(reader.child(ii).getName(), "Snapshot") == 0)
					{
						blobSnapshot = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Snapshot", i);
						break;
					}
				}
				modifiedText = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties/Last-Modified", i);
				eTagValue = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties/Etag", i);
				lengthText = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties/Content-Length", i);
				// An empty Content-Length leaves the length at 0 rather than passing empty text to
				// parseLong.
				contentLength = 0;
				if (compareStrings(lengthText, "") != 0)
					contentLength = ValueEncoder.parseLong(lengthText);
				blobContentType = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties/Content-Type", i);
				blobContentEncoding = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties/Content-Encoding", i);
				contentLanguage = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties/Content-Language", i);
				cacheControl = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties/Cache-Control", i);
				blobType = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties/BlobType", i);
				contentMD5 = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties/Content-MD5", i);
				// LeaseStatus is likewise optional and defaults to an empty string when the
				// Properties element lacks it.
				leaseStatus = "";
				xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties", i);
				childCount = reader.childCount();
				for (int ii = 0; ii < childCount; ii++)
				{
					if (compareStrings(reader.child(ii).getName(), "LeaseStatus") == 0)
					{
						leaseStatus = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Properties/LeaseStatus", i);
						break;
					}
				}
				blob = new BlobInfo();
				tagValue = new MutableString();
				blob.setName(name);
				blob.setBlobType(blobType);
				blob.setETag(eTagValue);
				blob.setUrl(url);
				blob.setLeaseStatus(leaseStatus);
				blob.setSnapshot(blobSnapshot);
				blob.setContentLength(contentLength);
				blob.setContentType(blobContentType);
				blob.setContentEncoding(blobContentEncoding);
				blob.setContentLanguage(contentLanguage);
				blob.setContentMD5(contentMD5);
				blob.setCacheControl(cacheControl);
				formatDate(tagValue, modifiedText);
				blob.setLastModified(tagValue.toString());
				// The listener sees every blob before it is added to blobs, and before that blob's
				// metadata events.
				fireBlobList(blob.getName(), blob.getBlobType(), blob.getETag(), blob.getUrl(), blob.getLeaseStatus(), blob.getSnapshot(), blob.getContentLength(), blob.getContentType(), blob.getContentEncoding(), blob.getContentLanguage(), blob.getCacheControl(), blob.getLastModified());
				blobs.add(blob);
				// Positions the reader on the blob item again so the loop below can look for a
				// Metadata child among its elements.
				xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]", i);
				childCount = reader.childCount();
				for (int ii = 0; ii < childCount; ii++)
				{
					if (compareStrings(reader.child(ii).getName(), "Metadata") == 0)
					{
						xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Metadata", i);
						int metadataCount = reader.childCount();
						for (int iii = 0; iii < metadataCount; iii++)
						{
							XmlNode node = reader.child(iii);
							String key = node.getName();
							String value = node.getValue();
							fireMetadataList(blob.getName(), key, value);
						}
					}
				}
			}
			else
			{
				// A prefix item carries only a Name; it is reported and stored with an empty
				// second value.
				name = xpath.readIndexed(reader, "/EnumerationResults/Blobs/[%i]/Name", i);
				firePrefixList(name, "");
				if (storePrefixList)
				{
					prefixes.add(name);
					prefixOtherData.add("");
				}
			}
		}
		return retval;
	}

	/**
	 * Put a blob. Creates a new block blob, or updates the content of an existing block blob.
	 *
	 * @param blobName  The blob name.
	 */
	public int putBlob(String blobName)
	{
		// Uploads blobName from the attached stream, from postedData or from the data-source file.
		// Content up to 64 MiB goes in one PUT; anything larger is sent as 4 MiB blocks through
		// uploadBlocks and uploadLastBlocks, which also commit the block list. Optional AES
		// encryption wraps the source stream before any bytes are read.
		expectedStatus.setValue("201");
		boolean ownsStream = false;
		// Progress state from a previous upload is cleared so fireTransfer does not rescale a
		// single-request upload.
		multiblock = false;
		blockIndex = 0;
		blockCount = 0;
		totalSize = 0;
		AesKeyGenerator keyGen = new AesKeyGenerator();
		byte[] key = null, iv = null;
		int keySize = 32, ivSize = 16;
		MutableString decodedKey = new MutableString(), decodedIv = new MutableString();
		// Stays -1 when the caller supplies the stream, whose length is unknown; initBlockProgress
		// then leaves blockCount at 0.
		long length = -1;
		resetRequest();
		setAuthMode(4);
		checkAccount();
		validateContainerName();
		InputStream inputStream;
		// Source priority: an attached stream first, then postedData when the data source type is
		// 0, otherwise the data source as a file path.
		if (this.inputStream != null)
	    	inputStream = this.inputStream;
		else
			if (dataSource.getType() == 0)
			{
				length = postedData.length();
				byte[] buffer = postedData.getBytes();
				inputStream = new ByteArrayInputStream(buffer);
				ownsStream = true;
			}
			else
			{
				File file = new File(dataSource.toString());
				// A missing file fails early with code 604 before any request is built.
				if (!file.exists())
					throw new ApiException(604, "Cannot open file \"" + getDataSource() + "\" for reading.");
				try
				{
					length = file.length();
					inputStream = new FileInputStream(getDataSource());
					ownsStream = true;
				}
				catch (Exception ee)
				{
					throw new ApiException(604, "Cannot open file \"" + dataSource.toString() + "\" for reading.");
				}
			}
		// Any of the three encryption settings turns encryption on; the content is encrypted as it
		// is read, so the request sizes and MD5 values cover the encrypted bytes.
		if (encryptionPassword.length() > 0 || encryptionKey.length() > 0 || encryptionIv.length() > 0)
		{
			try
			{
				// The key and IV are used directly only when both are set; if either is missing,
				// both are derived from the password instead.
				if (encryptionKey.length() > 0 && encryptionIv.length() > 0)
				{
					decodeKey(encryptionKey.getBytes(), decodedKey);
					key = decodedKey.getBytes();
					decodeKey(encryptionIv.getBytes(), decodedIv);
					iv = decodedIv.getBytes();
				}
				else
				{
					key = new byte[keySize];
					iv = new byte[ivSize];
					keyGen.setPassword(encryptionPassword.toString());
					keyGen.deriveKey(0, key, iv, false);
				}
				AesCipherParams cipherParams = new AesCipherParams(key, iv, 2, 2);
				inputStream = new AesCipherInputStream(inputStream, cipherParams);
			}
			catch (Exception ee)
			{
				throw new ApiException(2801, "Error decrypting object.");
			}
		}
		ChunkBuffer buffer;
		buffer = new ChunkBuffer();
		// Reads go through a 64 KiB scratch array; the 64 MiB decision is made per read, before
		// the chunk is buffered.
		byte[] tmpBuffer = new byte[65536];
		int readCount = 0;
		try
		{
			// Blobs up to 64 MB go in one request, larger ones are sent as blocks.
			while ((readCount = inputStream.read(tmpBuffer)) > 0)
			{
				// Switches to blocks only if buffering this read would pass 64 MiB: with full
				// 65536-byte reads, 1024 reads fill exactly 67108864 bytes and still go in one
				// PUT, and only the 1025th read sets multiblock.
				if (buffer.size() > (67108864 - readCount))
				{
					multiblock = true;
					break;
				}
				buffer.write(tmpBuffer, 0, readCount);
			}
			// An empty source reads nothing, stays on this path and sends an empty blob with
			// Content-Length 0.
			if (!multiblock)
			{
				setHttpMethod("PUT");
				resourcePath.setValue("/");
				resourcePath.append(containerName.toString());
				resourcePath.append("/");
				resourcePath.append(blobName);
				addStandardHeaders();
				addAuthHeaders();
				if (ifMatch.length() > 0)
					addHeader("If-Match", ifMatch.toString());		
				// Post data is set before addMD5Header as in putBlockData, for the same reason: the MD5
				// header is computed from it.
				setPostData(buffer.toByteArray());
				addHeader("x-ms-blob-type", "BlockBlob");
				addHeader("Content-Length", "" + buffer.size());
				if (includeContentMD5)
					addMD5Header("Content-MD5");
				if (contentType.length() > 0)
					addHeader("Content-Type", contentType.toString());
				if (contentEncoding.length() > 0)
					addHeader("Content-Encoding", contentEncoding.toString());
				addMetadataHeaders();
				if (leaseId.length() > 0)
					addHeader("x-ms-lease-id", leaseId.toString());		
				buildUrl(requestUrl);
				try
				{
					put(requestUrl.toString());
				}
				catch (ApiException ee)
				{
					MutableString message = new MutableString();
					getErrorMessage(message);
					if (message.isEqual("") == true)
						throw ee;
						else
						throw new ApiException(601, message.toString());
				}
			}
			else
			{
				// A zero startByte starts a fresh upload; a non-zero one keeps the blocks of the
				// earlier attempt so they are committed together with the new ones.
				if (startByte == 0)
					blocks.clear();
				// Progress is sized on the bytes still to send; for example 100,000,000 bytes with
				// startByte 0 gives 24 blocks.
				if (multiblock)
					initBlockProgress(length - startByte);
				// Bytes already uploaded are dropped from the buffered data first; for example
				// startByte 8388608 with 67108864 bytes buffered removes 8388608 bytes and skips
				// nothing in the stream.
				long toSkip = startByte;
				if (toSkip > 0)
				{
					int removed = toSkip > buffer.size() ? buffer.size() : (int)toSkip;
					buffer.remove(0, removed);
					toSkip = toSkip - removed;
				}
				if (toSkip > 0)
					inputStream.skip(toSkip);
				// One running MD5 over every block is kept so the commit can carry the MD5 of the
				// whole blob.
				Md5Hasher ctx = null;
				MutableString blobMd5 = new MutableString();
				if (includeContentMD5)
				{
					ctx = Digests.createHasher("md5");
					ctx.reset();
				}
				// On the first pass, the chunk that tripped the 64 MiB check above is still
				// in tmpBuffer and was never buffered, so it is written here before the first
				// upload. Later passes write each new read.
				do
				{
					buffer.write(tmpBuffer, 0, readCount);
					uploadBlocks(buffer, blobName, ctx, blobMd5);
				}
				while ((readCount = inputStream.read(tmpBuffer)) > 0);
				// Sends what is left in the buffer, including a block shorter than 4 MiB, and
				// commits the block list.
				uploadLastBlocks(buffer, blobName, ctx, blobMd5);
			}
		}
		catch (Exception ee)
		{
			// Every failure in the upload, including an ApiException from a request, is rethrown
			// as code 601 carrying only the message, after the stream is closed as below.
			if (aborted || ownsStream)
				try { inputStream.close(); } catch (Exception ce) { }
			throw new ApiException(601, ee.getMessage());
		}
		afterRequest();
		// A caller-supplied stream is left open unless the aborted flag is set; streams opened
		// here are always closed.
		if (aborted || ownsStream)
		{
			try
			{
				inputStream.close();
			}
			catch (Exception ee) { }
		}
		return 0;
	}

	/**
	 * Commit the block list of a blob.
	 *
	 * @param blobName  The blob name.
	 */
	public int putBlockList(String blobName)
	{
		// Commits the blocks vector as it stands without a whole-blob MD5; commitBlockList checks
		// useMD5 before touching md5, so the null is never read.
		return commitBlockList(blobName, false, null);
	}

	/**
	 * Commit the block list of a blob, optionally sending the MD5 of the whole blob.
	 *
	 * @param blobName  The blob name.
	 * @param useMD5    Whether the MD5 value is sent.
	 * @param md5       The MD5 value of the blob.
	 */
	public int commitBlockList(String blobName, boolean useMD5, MutableString md5)
	{
		// Commits the blocks vector as the blob's content with PUT comp=blocklist, sending an XML
		// list with one element per block, then stores the returned ETag and Last-Modified.
		int retval = 0;
		expectedStatus.setValue("201");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("PUT");
		checkAccount();
		validateContainerName();
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		resourcePath.append("/");
		resourcePath.append(blobName);
		addQueryParam("comp", "blocklist");
		addStandardHeaders();
		addAuthHeaders();
		MutableString body = new MutableString();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		body.append("<BlockList>");
		for (int i = 0; i < blocks.size(); i++)
		{
			BlockInfo block = (BlockInfo) blocks.get(i);
			// Status 0 maps to Committed, 1 to Uncommitted and 2 to Latest; any other status keeps
			// the initial Latest.
			String tag = "Latest";
			switch (block.getStatus())
			{
				case 0: tag = "Committed";
					break;
				case 1: tag = "Uncommitted";
					break;
				case 2: tag = "Latest";
					break;
			}
			body.append("<");
			body.append(tag);
			body.append(">");
			// Uses the encoded id by default; with encodeBlockId off the raw id is sent, so it
			// must already be valid for the service.
			if (encodeBlockId)
				body.append(block.getEncodedId());
			else
				body.append(block.getId());
			body.append("</");
			body.append(tag);
			body.append(">");
		}
		body.append("</BlockList>");
		addMetadataHeaders();
		setPostData(body.getBytes());
		MutableString lengthText = new MutableString();
		// The length comes from the same body text passed to setPostData just above, so the header
		// matches the posted list.
		lengthText.appendInt(body.length());
		addHeader("Content-Length", lengthText.toString());
		if (leaseId.length() > 0)
			addHeader("x-ms-lease-id", leaseId.toString());
		if (ifMatch.length() > 0)
			addHeader("If-Match", ifMatch.toString());
		// The x-ms-blob-content prefixed headers describe the committed blob, because the body of
		// this request is the XML list itself.
		if (contentType.length() > 0)
			addHeader("x-ms-blob-content-type", contentType.toString());
		if (contentEncoding.length() > 0)
			addHeader("x-ms-blob-content-encoding", contentEncoding.toString());
		// Only sent when all three hold; an empty md5 from a failed hash adds no header.
		if (includeContentMD5 && useMD5 && md5.length() > 0)
			addHeader("x-ms-blob-content-md5", md5.toString());
		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			put(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		parseResponseHeader("ETag", "");
		parseResponseHeader("Last-Modified", "");
		return retval;
	}

	/**
	 * Get the block list of a blob.
	 *
	 * @param blobName       The blob name.
	 * @param blockListType  1 for uncommitted, 2 for all, otherwise committed blocks.
	 */
	public int getBlockList(String blobName, int blockListType)
	{
		// Fetches the blob's block list, filtered by blockListType, and rebuilds blocks from the
		// XML: each block gets status 0 when it sits under CommittedBlocks and 1 otherwise, and
		// each one is reported through fireBlockList.
		int retval = 0;
		// The vector is replaced, not merged, so blocks added earlier with addBlock are lost when
		// this runs.
		blocks.clear();
		expectedStatus.setValue("200");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("GET");
		checkAccount();
		validateContainerName();
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		resourcePath.append("/");
		resourcePath.append(blobName);
		addQueryParam("comp", "blocklist");
		if (snapshot.length() > 0)
			addQueryParam("snapshot", snapshot.toString());
		// For example blockListType 1 sends blocklisttype=uncommitted, 2 sends all, and 0 or any
		// other value sends committed.
		switch (blockListType)
		{
			case 1:
				addQueryParam("blocklisttype", "uncommitted");
				break;
			case 2:
				addQueryParam("blocklisttype", "all");
				break;
			default:
				addQueryParam("blocklisttype", "committed");
				break;
		}
		if (ifMatch.length() > 0)
			addHeader("If-Match", ifMatch.toString());
		addStandardHeaders();
		addAuthHeaders();
		buildUrl(requestUrl);
		try
		{
			get(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		parseResponseHeader("ETag", "");
		parseResponseHeader("Last-Modified", "");
		XmlReader reader = new XmlReader(null, this);
		reader.setBuildDom(true);
		reader.parse(ValueEncoder.bytesToString(getResponseBody()));
		XPathReader xpath = new XPathReader();
		reader.setXPath("/BlockList");
		for (int i = 0; i < reader.childCount(); i++)
		{
			// Matched without regard to case; any child not named CommittedBlocks is read as an
			// uncommitted list.
			boolean committed = compareIgnoreCase(((XmlNode) reader.children().elementAt(i)).getName(), "CommittedBlocks") == 0;
			String listName = committed ? "CommittedBlocks" : "UncommittedBlocks";
			MutableString listPath = new MutableString();
			listPath.setValue("/BlockList/");
			listPath.append(listName);
			reader.setXPath(listPath.toString());
			int count = reader.childCount();
			for (int j = 0; j < count; j++)
			{
				MutableString itemPath = new MutableString();
				itemPath.setValue(listPath.toString());
				itemPath.append("/[%i]/Name");
				String id = xpath.readIndexed(reader, itemPath.toString(), j);
				itemPath.setValue(listPath.toString());
				itemPath.append("/[%i]/Size");
				// Sizes are narrowed to int as BlockInfo stores them.
				int size = (int) ValueEncoder.parseLong(xpath.readIndexed(reader, itemPath.toString(), j));
				BlockInfo block = new BlockInfo();
				MutableString idText = new MutableString();
				idText.append(id);
				// Ids are decoded back when encodeBlockId is on, so ids read here match what
				// putBlock was given.
				if (encodeBlockId)
					idText.decodeBase64();
				block.setId(idText.toString());
				// These statuses match commitBlockList's mapping, so committing this vector again
				// lists committed blocks as Committed and the rest as Uncommitted.
				block.setStatus(committed ? 0 : 1);
				block.setSize(size);
				blocks.add(block);
				fireBlockList(block.getId(), block.getStatus(), block.getSize());
			}
			// Returns the reader to the root list so the outer loop's childCount and children
			// refer to the BlockList children again.
			reader.setXPath("/BlockList");
		}
		return retval;
	}

	/**
	 * Upload the posted data as one block of a blob.
	 *
	 * @param blobName  The blob name.
	 * @param blockId   The block id.
	 */
	public int putBlock(String blobName, String blockId)
	{
		// Sends postedData as one block; with encodeBlockId on the id is first passed through
		// encodeBase64, the counterpart of the decodeBase64 call in getBlockList. The block is not
		// added to blocks, so the caller records it, for example with addBlock, before
		// putBlockList.
		MutableString id = new MutableString();
		id.setValue(blockId);
		if (encodeBlockId)
		{
			int length = id.length();
			id.clear();
			id.encodeBase64(blockId, length);
		}
		return putBlockData(blobName, id.toString(), postedData);
	}

	/**
	 * Acquire, renew, release or break the lease of a blob.
	 *
	 * @param blobName     The blob name.
	 * @param leaseAction  0 acquire, 1 renew, 2 release, 3 break.
	 */
	public int leaseBlob(String blobName, int leaseAction)
	{
		// Performs a lease action on the blob; statuses 200, 201 and 202 are accepted because the
		// actions answer with different codes. The response lease id is stored in leaseId, so
		// later calls send it automatically.
		int retval = 0;
		expectedStatus.setValue("200, 201, 202");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("PUT");
		checkAccount();
		validateContainerName();
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		resourcePath.append("/");
		resourcePath.append(blobName);
		addQueryParam("comp", "lease");
		addStandardHeaders();
		addAuthHeaders();
		if (leaseId.length() > 0)
			addHeader("x-ms-lease-id", leaseId.toString());
		if (ifMatch.length() > 0)
			addHeader("If-Match", ifMatch.toString());
		switch (leaseAction)
		{
			// Acquire asks for a lease duration of -1.
			case 0:
				addHeader("x-ms-lease-action", "acquire");
				addHeader("x-ms-lease-duration", "-1");
				break;
			case 1:
				addHeader("x-ms-lease-action", "renew");
				break;
			case 2:
				addHeader("x-ms-lease-action", "release");
				break;
			case 3:
				addHeader("x-ms-lease-action", "break");
				break;
			// Any unknown action is sent as acquire, without a duration header.
			default:
				addHeader("x-ms-lease-action", "acquire");
				break;
		}
		addHeader("Content-Length", "0");
		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			put(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		parseResponseHeader("x-ms-lease-id", "");
		return retval;
	}

	/**
	 * Copy a blob of the current container to another location.
	 *
	 * @param sourceBlobName        The source blob name.
	 * @param targetContainerName   The target container name.
	 * @param targetBlobName        The target blob name.
	 */
	public int copyBlob(String sourceBlobName, String targetContainerName, String targetBlobName)
	{
		// Copies sourceBlobName from the current container, or from its snapshot when snapshot is
		// set, to targetContainerName/targetBlobName, and stores the returned ETag and
		// Last-Modified; 201 and 202 are both accepted.
		expectedStatus.setValue("201,202");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("PUT");
		resourcePath.setValue("/");
		resourcePath.append(targetContainerName);
		resourcePath.append("/");
		resourcePath.append(targetBlobName);
		checkAccount();
		// This checks containerName, which is the source container; the target container name goes
		// into the path as given.
		validateContainerName();
		MutableString sourceUri = new MutableString();
		// The source is passed as a full URL in a header, built the same way whether or not a
		// custom endpoint is used.
		buildSourceUrl(containerName.toString(), sourceBlobName, snapshot.toString(), sourceUri);
		addHeader("x-ms-copy-source", sourceUri.toString());
		addMetadataHeaders();
		if (leaseId.length() > 0)
			addHeader("x-ms-lease-id", leaseId.toString());
		if (sourceLeaseId.length() > 0)
			addHeader("x-ms-source-lease-id", sourceLeaseId.toString());
		if (ifMatch.length() > 0)
			addHeader("If-Match", ifMatch.toString());
		if (sourceIfMatch.length() > 0)
			addHeader("x-ms-source-if-match", sourceIfMatch.toString());
		addStandardHeaders();
		addAuthHeaders();
		addHeader("Content-Length", "0");
		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			put(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		parseResponseHeader("ETag", "");
		parseResponseHeader("Last-Modified", "");
		return 0;
	}

	/**
	 * Delete a blob or its snapshots.
	 *
	 * @param blobName         The blob name.
	 * @param deleteSnapshots  0 to include snapshots, 1 to delete only the snapshots.
	 */
	public int deleteBlob(String blobName, int deleteSnapshots)
	{
		// Deletes a blob, or only the snapshot named by the snapshot field, expecting 202.
		int retval = 0;
		expectedStatus.setValue("202");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("DELETE");
		checkAccount();
		validateContainerName();
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		resourcePath.append("/");
		resourcePath.append(blobName);
		// With a snapshot set only that snapshot is deleted and deleteSnapshots is ignored;
		// otherwise 0 sends include, 1 sends only, and any other value sends no snapshot header.
		if (snapshot.length() > 0)
			addQueryParam("snapshot", snapshot.toString());
		else
		{
			switch (deleteSnapshots)
			{
				case 0:
					addHeader("x-ms-delete-snapshots", "include");
					break;
				case 1:
					addHeader("x-ms-delete-snapshots", "only");
					break;
			}
		}
		addStandardHeaders();
		addAuthHeaders();
		if (leaseId.length() > 0)
			addHeader("x-ms-lease-id", leaseId.toString());
		if (ifMatch.length() > 0)
			addHeader("If-Match", ifMatch.toString());
		finishHeaders();
		buildUrl(requestUrl);
		try
		{
			delete(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		return retval;
	}

	/**
	 * Get a blob.
	 *
	 * @param blobName  The blob name.
	 */
	public int getBlob(String blobName)
	{
		// Downloads blobName into the attached stream, into the data-source file, or into memory,
		// which is then copied to postedData. It decrypts on the fly when encryption settings are
		// present and stores the response lease id.
		blocks.clear();
		metadata.clear();
		// 206 is accepted besides 200 because a range request returns partial content.
		expectedStatus.setValue("200, 206");
		OutputStream outputStream;
		AesDecipherParams cipherParams = null;
		boolean ownsStream = false;
		resetRequest();
		setAuthMode(4);
		setHttpMethod("GET");
		checkAccount();
		validateContainerName();
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		resourcePath.append("/");
		resourcePath.append(blobName);
		if (snapshot.length() > 0)
			addQueryParam("snapshot", snapshot.toString());
		if (leaseId.length() > 0)
			addHeader("x-ms-lease-id", leaseId.toString());		
		if (ifMatch.length() > 0)
			addHeader("If-Match", ifMatch.toString());		
		// For example range "0-1023" is sent as x-ms-range: bytes=0-1023.
		if (range.length() > 0)
		{
			MutableString rangeHeader = new MutableString();
			rangeHeader.setValue("bytes=");
			rangeHeader.append(range.toString());
			addHeader("x-ms-range", rangeHeader.toString());
		}
		addStandardHeaders();
		addAuthHeaders();
		buildUrl(requestUrl);
		// Target priority: the attached stream, then a file when the data source type is non-zero,
		// otherwise an in-memory buffer.
		if (this.outputStream != null)
		{
			outputStream = this.outputStream;
		}
		else
		{
			if (dataSource.getType() > 0)
			{
				File file = new File(getDataSource());
				if (file.exists())
				{
					// An existing file is only replaced when overwrite is true; otherwise the call
					// fails with 605 before any request is sent.
					if (!overwrite)
						throw new ApiException(605, "LocalFile exists and Overwrite is set to False.");
				}
				else if (!file.exists())
				{
					try
					{
						file.createNewFile();
					}
					catch (Exception ee)
					{
						throw new ApiException(601, "The local file cannot be created.");
					}
				}
				try
				{
					// Opened with append false, so an existing file is truncated before the
					// download writes into it.
					outputStream = new FileOutputStream(getDataSource(), false);
					ownsStream = true;
				}
				catch (Exception ee)
				{
					throw new ApiException(604, "Cannot open the localfile to write.");
				}
			}
			else
			{
				outputStream = new ByteArrayOutputStream();
				ownsStream = true;
			}
		}
		// Same rule as in putBlob: a decoded key and IV only when both are set, otherwise both are
		// derived from the password.
		if (encryptionPassword.length() > 0 || encryptionKey.length() > 0 || encryptionIv.length() > 0)
		{
			AesKeyGenerator keyGen = new AesKeyGenerator();
			byte[] key = null, iv = null;
			int keySize = 32, ivSize = 16;
			MutableString decodedKey = new MutableString(), decodedIv = new MutableString();
			try
			{
				if (encryptionKey.length() > 0 && encryptionIv.length() > 0)
				{
					decodeKey(encryptionKey.getBytes(), decodedKey);
					key = decodedKey.getBytes();
					decodeKey(encryptionIv.getBytes(), decodedIv);
					iv = decodedIv.getBytes();
				}
				else
				{
					key = new byte[keySize];
					iv = new byte[ivSize];
					keyGen.setPassword(encryptionPassword.toString());
					keyGen.deriveKey(0, key, iv, false);
				}
				cipherParams = new AesDecipherParams(key, iv, 2, 2);
			}
			catch (Exception ee)
			{
				throw new ApiException(2801, "Error decrypting object.");
			}
		}
		OutputStream target = cipherParams != null ? new AesCipherOutputStream(outputStream, cipherParams) : outputStream;
		// The base class receives the decrypting wrapper when encryption is on, so response bytes
		// pass through it before reaching outputStream.
		super.setOutputStream(target);
		try
		{
			get(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			// On failure a stream opened here is closed before the exception propagates; a
			// caller's stream is left open.
			if (ownsStream)
				try { outputStream.close(); } catch (Exception ce) { }
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		// The wrapper is closed before the in-memory result is copied into postedData; a failure
		// while closing it is reported with code 2801.
		if (target != outputStream)
			try { target.close(); } catch (Exception ee) { throw new ApiException(2801, "Error decrypting object."); }
		// ByteArrayOutputStream.toByteArray still works after close, so the copy is valid even
		// though the wrapper was closed above.
		if (outputStream instanceof ByteArrayOutputStream)
		{
			postedData.setBytes(((ByteArrayOutputStream)outputStream).toByteArray());
		}
		if (!aborted)
		{
			try
			{
				outputStream.flush();
			}
			catch (Exception ee) { }
		}
		// Owned streams are closed only when not aborted.
		if (!aborted && ownsStream)
		{
			try
			{
				outputStream.close();
			}
			catch (Exception ee) { }
		}
		// A lease id in the response replaces leaseId.
		parseResponseHeader("x-ms-lease-id", "");
		return 0;
	}

	/**
	 * Get blob snapshot. Creates a snapshot of a blob.
	 *
	 * @param blobName  The blob name.
	 */
	public int snapshotBlob(String blobName)
	{
		// Creates a snapshot of the blob and stores the returned ETag, Last-Modified and
		// x-ms-snapshot; the snapshot value overwrites the snapshot field, so later reads, copies
		// and deletes target that snapshot until it is cleared.
		expectedStatus.setValue("201");
		resetRequest();
		setAuthMode(4);
		setHttpMethod("PUT");
		checkAccount();
		validateContainerName();
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		resourcePath.append("/");
		resourcePath.append(blobName);
		addQueryParam("comp", "snapshot");
		addStandardHeaders();
		addAuthHeaders();
		addMetadataHeaders();
		if (leaseId.length() > 0)
			addHeader("x-ms-lease-id", leaseId.toString());
		addHeader("Content-Length", "0");
		finishHeaders();
		buildUrl(requestUrl);
		if (ifMatch.length() > 0)
			addHeader("If-Match", ifMatch.toString());		
		try
		{
			put(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
				else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
	    parseResponseHeader("ETag", "");
	    parseResponseHeader("Last-Modified", "");
	    parseResponseHeader("x-ms-snapshot", "");
		return 0;
	}

	/**
	 * Add a block to the block list.
	 *
	 * @param status   The block status.
	 * @param blockId  The block id.
	 */
	public int addBlock(int status, String blockId)
	{
		// Appends a block for a later putBlockList without sending anything; status follows
		// commitBlockList's mapping (0 Committed, 1 Uncommitted, 2 Latest), the size is left
		// unset, and the id is sent after the same encoding as other blocks when encodeBlockId is
		// on.
		BlockInfo block = new BlockInfo();
		block.setStatus(status);
		block.setId(blockId);
		blocks.add(block);
		return 0;
	}
	
	/**
	 * Generate a SAS link for the specific blob, or for the container when the blob name is empty.
	 *
	 * @return Return a string of link.
	 * @param blobName   Blob name.
	 * @param lifetime   Link lifetime.
	 */
	public String getLink(String blobName, long lifetime)
	{
		// Builds a read-only SAS URL for one blob, or for the whole container when blobName is
		// empty. The string to sign joins permissions, start, expiry, canonical resource,
		// identifier and version with newlines, and the query carries the same values plus the
		// signature.
		boolean forContainer;
		// A null or empty name both count as a container link, assuming stringLength treats null
		// as zero.
		forContainer = stringLength(blobName) == 0;
		if (forContainer)
			containerLinkSAS.clear();
		MutableString canonicalResource;
		canonicalResource = new MutableString();
		canonicalResource.setValue("/");
		// For example account acct, container logs and blob a.txt give the canonical resource
		// /acct/logs/a.txt; a container link stops at /acct/logs.
		canonicalResource.append(getAccount());
		canonicalResource.append("/");
		canonicalResource.append(containerName.toString());
		if (!forContainer)
		{
			canonicalResource.append("/");
			canonicalResource.append(blobName);
		}
		MutableString signedStart;
		MutableString signedExpiry;
		signedStart = new MutableString();
		signedExpiry = new MutableString();
		// Start and expiry come from the same linkStartTime base, the start with offset 0 and the
		// expiry with offset lifetime.
		formatLinkTime(signedStart, 0L, linkStartTime.toString());
		formatLinkTime(signedExpiry, lifetime, linkStartTime.toString());
		MutableString stringToSign;
		MutableString signature;
		String version;
		String signedPermissions;
		String signedIdentifier;
		signedPermissions = "r";
		signedIdentifier = "";
		version = "2012-02-12";
		stringToSign = new MutableString();
		signature = new MutableString();
		stringToSign.append(signedPermissions);
		stringToSign.append("\n");
		stringToSign.append(signedStart.toString());
		stringToSign.append("\n");
		stringToSign.append(signedExpiry.toString());
		stringToSign.append("\n");
		stringToSign.append(canonicalResource.toString());
		stringToSign.append("\n");
		stringToSign.append(signedIdentifier);
		stringToSign.append("\n");
		stringToSign.append(version);
		// sign fills signature from the account credentials; any change to the fields or their
		// order above must be matched in the query below or the signature no longer matches.
		sign(stringToSign, signature);
		resetRequest();
		checkAccount();
		validateContainerName();
		addQueryParam("sv", version);
		addQueryParam("st", signedStart.toString());
		addQueryParam("se", signedExpiry.toString());
		// sr is c for a container link and b for a blob link, matching the canonical resource
		// chosen above.
		addQueryParam("sr", forContainer ? "c" : "b");
		addQueryParam("sp", signedPermissions);
		if (stringLength(signedIdentifier) > 0)
			addQueryParam("si", signedIdentifier);
		addQueryParam("sig", signature.toString());
		// For a container link blobName is empty, so the path ends in a slash after the container
		// name.
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		resourcePath.append("/");
		resourcePath.append(blobName);
		buildUrl(requestUrl);
		if (forContainer)
		{
			// For a container link, keep the query part separately and return the URL without it.
			int position = requestUrl.indexOf("?");
			if (position != -1)
			{
				containerLinkSAS.setValue(requestUrl.toString());
				containerLinkSAS.removeStart(position);
				requestUrl.retain(0, position);
			}
		}
		return requestUrl.toString();
	}

	/**
	 * Set the stream the blob content is uploaded from.
	 *
	 * @param inputStream  Stream.
	 * @exception ApiException
	 */
	@Override
	public void attachInputStream(InputStream inputStream) throws ApiException
	{
		// Routes through setInputStream, so attaching a non-null stream also clears the data
		// source.
		setInputStream(inputStream);
	}
	
	/**
	 * Set the stream the blob content is downloaded to.
	 *
	 * @param outputStream  Stream.
	 * @exception ApiException
	 */
	@Override
	public void attachOutputStream(OutputStream outputStream) throws ApiException
	{
		// Routes through setOutputStream, so a non-null stream clears the data source here as
		// well.
		setOutputStream(outputStream);
	}

	public String getSnapshot() { return snapshot.toString(); }

	/**
	 * These return the live vectors; the next listing or upload clears and refills the same
	 * objects the caller holds.
	 */
	public Vector getBlobs() { return blobs; }
	public Vector getBlocks() { return blocks; }
	public Vector getContainers() { return containers; }
	public Vector getMetadata() { return metadata; }
	public String getEncryptionPassword() { return encryptionPassword.toString(); }
	public String getLeaseId() { return leaseId.toString(); }
	public String getNextMarker() { return nextMarker.toString(); }
	public boolean getOverwrite() { return overwrite; }


	public void setSnapshot(String value) { snapshot.setValue(value); }
	public void setEncryptionPassword(String value) { encryptionPassword.setValue(value); }
	public void setLeaseId(String value) { leaseId.setValue(value); }
	public void setOverwrite(boolean value) { overwrite = value; }
	public void setNextMarker(String value) { nextMarker.setValue(value); }

	private void parseResponseHeader(String name, String ownerName) 
	{
		// Scans the response headers for the first whose lowercase name starts with the lowercase
		// name. ETag, Last-Modified, x-ms-snapshot and x-ms-lease-id each fill one field and
		// return; for public access only the values container and blob change publicAccess. Any
		// x-ms-meta- header is added to metadata with its prefix removed and reported under
		// ownerName.
		int headerCount, i;
		MutableString lowerName, dateText;
		String headerName, value;
		headerCount = getHeaderCount();
		lowerName = new MutableString();
		for (i = 0; i < headerCount; i++)
		{
			headerName = getHeaderName(i);
			value = getHeaderValue(i);
			lowerName.setValue(headerName.toLowerCase());
			// A prefix match, so passing x-ms-meta- matches every metadata header while the
			// exact-name cases take only the first match.
			if (lowerName.startsWith(name.toLowerCase()))
			{
				if (compareIgnoreCase("ETag", name) == 0)
				{
					eTag.setValue(value);
					return;
				}
				if (compareIgnoreCase("Last-Modified", name) == 0)
				{
					dateText = new MutableString();
					formatDate(dateText, value);
					lastModified.setValue(dateText.toString());
					return;
				}
				if (compareIgnoreCase("x-ms-snapshot", name) == 0)
				{
					snapshot.setValue(value);
					return;
				}
				if (compareIgnoreCase("x-ms-lease-id", name) == 0)
				{
					leaseId.setValue(value);
					return;
				}
				// An unrecognised public-access value returns nothing and the scan goes on; the
				// else keeps it from reaching the metadata branch.
				if (compareIgnoreCase("x-ms-blob-public-access", name) == 0)
				{
					if (compareIgnoreCase("container", value) == 0) { publicAccess = 0; return; }
					if (compareIgnoreCase("blob", value) == 0) { publicAccess = 1; return; }
				}
				else
				if (lowerName.startsWith("x-ms-meta-"))
				{
					MetadataEntry entry = new MetadataEntry();
					// Removes the 10 characters of x-ms-meta-, so x-ms-meta-owner becomes the
					// entry owner, in lowercase because lowerName is used.
					lowerName.removeStart(10);
					entry.setName(lowerName.toString());
					entry.setValue(value);
					metadata.add(entry);
					fireMetadataList(ownerName, lowerName.toString(), value);
				}
			}
		}
	}
	
	private void hashChunk(Md5Hasher ctx, byte[] buffer, boolean isLastBuffer, MutableString doneText)
	{
		// Feeds one block into the running MD5: non-final calls add bytes through transformBlock;
		// the final call closes the digest and appends its bytes to doneText. Any failure becomes
		// ApiException 2801.
		byte[] digest, tmpBytes;
		tmpBytes = new byte[buffer.length];
		int index = 0;
		try
		{	
			if (!isLastBuffer)
			{
			    ctx.transformBlock(buffer, 0, buffer.length, tmpBytes, index);
			}
			else
			{
				// Called with an empty array at the end of a block upload, so the digest covers
				// exactly the bytes of all blocks.
				ctx.transformFinalBlock(buffer, 0, buffer.length);
			    digest = ctx.getHash();
			    doneText.appendBytes(digest, digest.length);
			}
		}
		catch (Exception ee)
		{
			throw new ApiException(2801, "Error when using MD5 hashing input stream.");
		}
	}

	private void computeMD5(byte[] buffer, MutableString output)
	{
		// Single-shot MD5 of a whole buffer, appended to output; used for per-request Content-MD5
		// headers.
		byte[] digest;
		try
		{
			digest = Digests.computeHash("md5", buffer);
		}
		catch (Exception ee)
		{
			throw new ApiException(2801, "Error when using MD5 hashing post data.");
		}
		output.appendBytes(digest, digest.length);
	}

	private void addMD5Header(String headerName)
	{
		// Hashes the current post data, so setPostData must run before this or the header
		// describes the previous body.
		MutableString digest = new MutableString();
		computeMD5(getPostData(), digest);
		addHeader(headerName, digest.toString());
	}

	private int uploadBlocks(ChunkBuffer buffer, String blobName, Md5Hasher ctx, MutableString blobMd5)
	{
		// Non-final pass: sends only full 4 MiB blocks and keeps any shorter tail buffered for
		// later reads.
		return uploadBuffer(buffer, blobName, false, ctx, blobMd5);
	}

	private int uploadLastBlocks(ChunkBuffer buffer, String blobName, Md5Hasher ctx, MutableString blobMd5)
	{
		// Final pass: sends everything still buffered, then commits the block list.
		return uploadBuffer(buffer, blobName, true, ctx, blobMd5);
	}

	private int uploadBuffer(ChunkBuffer buffer, String blobName, boolean last, Md5Hasher ctx, MutableString blobMd5)
	{
		// Cuts the buffer into blocks, uploads each under a fresh random id with status 1, appends
		// it to blocks and advances startByte and blockIndex. On the final pass it then closes the
		// MD5 and commits, which resets startByte and the progress flags.
		int retVal = 0;
		// One byte under 4 MiB, so the loop runs while at least 4194304 bytes are buffered; with
		// last the limit is 0 and any remaining byte is sent. For example 9,000,000 buffered bytes
		// on the final pass go as 4194304, 4194304 and 611392.
		int blockSize = 4194303;
		if (last)
			blockSize = 0;
		// Sends 4 MB blocks; the final call also sends the rest and commits the block list.
		while (buffer.size() > blockSize)
		{
			afterRequest();
			// Blocks never exceed 4 MiB, the size fireTransfer and initBlockProgress also assume.
			int size = buffer.size() > 4194304 ? 4194304 : buffer.size();
			byte[] data;
			data = buffer.slice(0, size);
			ByteBuffer chunk = new ByteBuffer();
			chunk.wrap(data);
			if (includeContentMD5)
			{
				// The running whole-blob MD5 is fed block by block in send order, so the final
				// digest matches the committed blob.
				hashChunk(ctx, chunk.getBytes(), false, blobMd5);
			}
			MutableString blockId = new MutableString();
			newBlockId(blockId);
			BlockInfo block = new BlockInfo();
			block.setId(blockId.toString());
			block.setStatus(1);
			block.setSize(chunk.length());
			// The encoded id is sent in the query and kept in the BlockInfo, so commitBlockList
			// later lists the same id.
			retVal = putBlockData(blobName, block.getEncodedId(), chunk);
			if (multiblock)
				blockIndex++;
			// startByte counts bytes sent so far, which is what a later retry with StartByte needs
			// to skip.
			startByte += chunk.length();
			blocks.add(block);
			if (encodeBlockId)
				fireBlockList(block.getId(), block.getStatus(), block.getSize());
			else
				fireBlockList(block.getEncodedId(), block.getStatus(), block.getSize());
			// A block leaves the buffer only after its request returns, so a failure leaves it
			// buffered.
			buffer.remove(0, chunk.length());
		}
		if (last)
		{
			// blockUploadPhase set here makes fireTransfer report the commit request as 100
			// percent.
			blockUploadPhase = true;
			if (includeContentMD5)
			{
				// Hashing an empty final chunk closes the running digest over every block. blobMd5
				// then holds the MD5 of the whole blob, sent as x-ms-blob-content-md5 on the
				// commit.
				hashChunk(ctx, new byte[0], true, blobMd5);
				commitBlockList(blobName, true, blobMd5);
			}
			else
			    putBlockList(blobName);
			// Cleared after the commit so the next putBlob starts a new upload with a fresh block
			// list.
			startByte = 0;
			multiblock = false;
			blockUploadPhase = false;
		}
		return retVal;
	}

	private void newBlockId(MutableString output)
	{
		// A random UUID string gives each block a unique id of the same length, and block ids
		// within one blob must share a length.
		UUID uuid = UUID.randomUUID();
		output.setValue(uuid.toString());
	}

	private int putBlockData(String blobName, String blockId, ByteBuffer data)
	{
		// Sends one PUT comp=block with the given id and data, with a per-block MD5 header when
		// includeContentMD5 is on, and the lease id when set.
		int retval = 0;
		resetRequest();
		expectedStatus.setValue("201");
		setAuthMode(4);
		setHttpMethod("PUT");
		checkAccount();
		validateContainerName();
		resourcePath.setValue("/");
		resourcePath.append(containerName.toString());
		resourcePath.append("/");
		resourcePath.append(blobName);
		addQueryParam("comp", "block");
		addQueryParam("blockid", blockId);
		addStandardHeaders();
		addAuthHeaders();
		// Post data goes in before addMD5Header, which hashes it.
		setPostData(data.getBytes());
		if (includeContentMD5)
		{
			addMD5Header("x-ms-blob-content-md5");
		}
		MutableString lengthText = new MutableString();
		lengthText.appendInt(data.length());
		addHeader("Content-Length", lengthText.toString());
		if (leaseId.length() > 0)
			addHeader("x-ms-lease-id", leaseId.toString());		
		buildUrl(requestUrl);
		try
		{
			put(requestUrl.toString());
		}
		catch (ApiException ee)
		{
			MutableString message = new MutableString();
			getErrorMessage(message);
			if (message.isEqual("") == true)
				throw ee;
			else
				throw new ApiException(601, message.toString());
		}
		afterRequest();
		return retval;
	}

	private int decodeKey(byte[] src, MutableString outbuf)
	{
		// Runs the key or IV text through a ChunkDecoder with encoding off and puts the decoder's
		// output into outbuf as the raw bytes for the cipher.
		int retval = 0;
		ChunkDecoder decoder = new ChunkDecoder(null, new Object());
		decoder.setEncode(false);
		decoder.setInput(src);
		decoder.setFormat(8);
		try
		{
			decoder.process();
		}
		catch (ApiException ee)
		{
			outbuf.setBytes(emptyData);
		}
		outbuf.setBytes(decoder.getOutput());
		return retval;
	}

	private int validateContainerName()
	{
		// Throws ApiException 603 for a name the service would reject; the checks run in order:
		// set, 3 to 63 characters, the $root exception, no leading or trailing dash, allowed
		// characters, no double dash.
		int retval = 0;
		if (containerName.length() == 0)
			throw new ApiException(603, "Container name is not set.");
		if (containerName.length() < 3 || containerName.length() > 63)
			throw new ApiException(603, "Container names must be from 3 through 63 characters long");
		// $root is 5 characters, so it passes the length check and is then accepted without the
		// character checks.
		if (containerName.isEqual("$root"))
			return retval;
		char first = containerName.charAt(0);
		char last = containerName.charAt(containerName.length() - 1);
		boolean valid = false;
		if (first == '-' || last == '-')
			throw new ApiException(603, "Every dash (-) character must be immediately preceded and followed by a letter or number.");
		for (int i = 0; i < containerName.length(); i++)
		{
			valid = isValidContainerChar(containerName.charAt(i));
			if (!valid)
				throw new ApiException(603, "Container names must start with a letter or number, and can contain only letters, numbers, and the dash (-) character, and all letters in a container name must be lowercase.");
			// Safe for i 0 because the first character was already checked not to be a dash; for
			// example my--box fails at the second dash.
			if (containerName.charAt(i) == '-' && containerName.charAt(i - 1) == '-')
				throw new ApiException(603, "Every dash (-) character must be immediately preceded and followed by a letter or number.");
		}
		return retval;
	}

	private int initBlockProgress(long inputLen)
	{
		// Resets all progress values first, so an unknown length (-1) leaves blockCount 0 and
		// fireTransfer passes raw values through.
		blockIndex = 0;
		blockCount = 0;
		totalSize = 0;
		blockUploadPhase = false;
		if (inputLen == -1)
			return 0;
		// Ceiling division by 4 MiB: for example 10,000,000 bytes are 2 full blocks plus a
		// remainder, giving 3.
		blockCount = (int)(inputLen / 4194304 + (inputLen % 4194304 == 0 ? 0 : 1));
		totalSize = inputLen;
		return 0;
	}

	private int buildSourceUrl(String containerName, String blobName, String snapshot, MutableString url)
	{
		// Builds the absolute source URL for copyBlob: the custom endpoint when set, otherwise
		// scheme, account and host, followed by the encoded container, blob and optional snapshot
		// query.
		int retval = 0;
		url.clear();
		if (customEndpoint.length() > 0)
		{
			// A trailing slash is trimmed so the path below does not start with a double slash.
			url.append(customEndpoint.toString());
			if (url.endsWith("/"))
				url.retain(0, url.length() - 1);
		}
		else
		{
			// The scheme follows the client's own SSL setting, matching how requests are sent.
			if (isSsl())
				url.append("https://");
				else
				url.append("http://");
			url.append(getAccount());
			url.append(".");
			url.append(host.toString());
		}
		url.append("/");
		url.appendEncoded(containerName);
		url.append("/");
		url.appendEncoded(blobName);
		// The snapshot is encoded as a query value, so characters such as colons in it do not
		// break the URL.
		if (stringLength(snapshot) > 0)
		{
			url.append("?snapshot=");
			url.appendEncoded(snapshot);	
		}
		return retval;
	}
	
	private void fireContainerList(String url, String eTag, String lastModified, String name)
	{
		// The fire methods below forward each event to the listener and do nothing when there is
		// none.
		if (listener != null)
			listener.fireContainerList(url, eTag, lastModified, name);
	}

	private void fireBlobList(String name, String blobType, String eTag, String url, String leaseStatus, String snapshot, long contentLength, String contentType, String contentEncoding, String contentLanguage, String cacheControl, String lastModified)
	{
		if (listener != null)
			listener.fireBlobList(name, blobType, eTag, url, leaseStatus, snapshot, contentLength, contentType, contentEncoding, contentLanguage, cacheControl, lastModified);
	}

	private void fireBlockList(String blockId, int status, int blockSize)
	{
		if (listener != null)
			listener.fireBlockList(blockId, status, blockSize);
	}
	
	private void fireMetadataList(String ownerName, String name, String value)
	{
		if (listener != null)
			listener.fireMetadataList(ownerName, name, value);
	}

	private void firePrefixList(String prefix, String otherData)
	{
		if (listener != null)
			listener.firePrefixList(prefix, otherData);
	}

	@Override
	public void fireConnected(int statusCode, String description)
	{
		if (listener != null)
			listener.fireConnected(statusCode, description);
	}

	@Override
	public void fireDisconnected(int statusCode, String description)
	{
		if (listener != null)
			listener.fireDisconnected(statusCode, description);
	}

	@Override
	public void fireEndTransfer(int direction)
	{
		if (listener != null)
			listener.fireEndTransfer(direction);
	}

	@Override
	public void fireError(int statusCode, String description)
	{
		if (listener != null)
			listener.fireError(statusCode, description);
	}

	@Override
	public void fireHeader(String field, String value)
	{
		if (listener != null)
			listener.fireHeader(field, value);
	}

	@Override
	public void fireStartTransfer(int direction)
	{
		// The base class handles the event first, then the listener receives it unchanged.
		super.fireStartTransfer(direction);
		if (listener != null)
			listener.fireStartTransfer(direction);
	}

	@Override
	public void fireTransfer(int direction, long processed, int percentDone, byte[] bytes)
	{
		// The base class always receives the raw per-request values; only the listener gets the
		// rescaled whole-blob progress.
		super.fireTransfer(direction, processed, percentDone, bytes);
		if (listener != null)
		{
			// During a block upload the progress covers the whole blob, not the current block.
			if (multiblock && blockCount > 0 && direction == 0)
			{
				if (blockUploadPhase)
				{
					// During the commit request, bytes count past the whole blob size and the
					// percentage stays at 100.
					processed = totalSize + processed;
					percentDone = 100;
				}
				else
				{
					// For example with totalSize 10,000,000, blockIndex 1 and 2,000,000 bytes of
					// the current block sent, processed becomes 6,194,304 and percentDone 61.
					processed = 4194304L * blockIndex + processed;
					percentDone = (int)(((double)processed / totalSize) * 100.0);
				}
			}
			listener.fireTransfer(direction, processed, percentDone, bytes);
		}
	}

	@Override
	public void fireLog(String message, int level, String logType)
	{
		// Log, SSL status and SSL server authentication events also reach the base class before
		// the listener; the listener receives the same accept array, so a value it sets there is
		// the one the caller sees afterwards.
		super.fireLog(message, level, logType);
		if (listener != null)
			listener.fireLog(message, level, logType);
	}

	@Override
	public void fireSSLStatus(String message)
	{
		super.fireSSLStatus(message);
		if (listener != null)
			listener.fireSSLStatus(message);
	}

	@Override
	public void fireSSLServerAuthentication(byte[] bytes, String fingerprint, String issuer, String status, boolean[] accept)
	{
		super.fireSSLServerAuthentication(bytes, fingerprint, issuer, status, accept);
		if (listener != null)
			listener.fireSSLServerAuthentication(bytes, fingerprint, issuer, status, accept);
	}

	/*
	 * Gets or sets the property of value by its name
	 */
	@Override
	protected String handleConfig(QueryOption option) throws ApiException
	{
		// Each known option name is handled the same way: a query returns the current value as
		// text, a set stores it and returns an empty string; names not matched here fall through
		// to the base class.
		if (option.is("BlobContentEncoding"))
		{
			if (option.isQuery())
				return contentEncoding.toString();
				else
			{
				contentEncoding.setValue(option.getValue());
				return "";
			}
		}
		if (option.is("BlobContentType"))
		{
			if (option.isQuery())
				return contentType.toString();
				else
			{
				contentType.setValue(option.getValue());
				return "";
			}
		}
		if (option.is("SourceLeaseID"))
		{
			if (option.isQuery())
				return sourceLeaseId.toString();
			else
			{
				sourceLeaseId.setValue(option.getValue());
				return "";
			}
		}
		if (option.is("EncryptionIV"))
		{
			if (option.isQuery())
				return encryptionIv.toString();
			else
			{
				encryptionIv.setValue(option.getValue());
				return "";
			}
		}
		if (option.is("EncryptionKey"))
		{
			if (option.isQuery())
				return encryptionKey.toString();
			else
			{
				encryptionKey.setValue(option.getValue());
				return "";
			}
		}
		if (option.is("IncludeMetadata"))
		{
			if (option.isQuery())
				return "" + includeMetadata;
			else
			{
				includeMetadata = option.getBoolValue();
				return "";
			}
		}
		if (option.is("IncludeSnapshots"))
		{
			if (option.isQuery())
				return "" + includeSnapshots;
			else
			{
				includeSnapshots = option.getBoolValue();
				return "";
			}			
		}
		if (option.is("IncludeUncommittedBlobs"))
		{
			if (option.isQuery())
				return "" + includeUncommittedBlobs;
			else
			{
				includeUncommittedBlobs = option.getBoolValue();
				return "";
			}
		}
		if (option.is("MaxResults"))
		{
			if (option.isQuery())
				return "" + maxResults;
			else
			{
				maxResults = option.getIntValue();
				return "";
			}
		}
		// Setting StartByte before putBlob resumes a block upload: that many input bytes are
		// skipped and the existing blocks are committed together with the new ones.
		if (option.is("StartByte"))
		{
			if (option.isQuery())
				return "" + startByte;
			else
			{
				startByte = option.getLongValue();
				return "";
			}
		}
		if (option.is("SetBlobProperties"))
		{
			if (option.isQuery())
				return "" + setBlobProperties;
			else
			{
				setBlobProperties = option.getBoolValue();
				return "";
			}
		}
		if (option.is("SourceIfMatch"))
		{
			if (option.isQuery())
				return "" + sourceIfMatch.toString();
			else
			{
				sourceIfMatch.setValue(option.getValue());
				return "";
			}
		}
		if (option.is("EncodeBlockID"))
		{
			if (option.isQuery())
				return "" + encodeBlockId;
			else
			{
				encodeBlockId = option.getBoolValue();
				return "";
			}
		}
		if (option.is("IncludeProperties"))
		{
			if (option.isQuery())
				return "" + includeProperties;
			else
			{
				includeProperties = option.getBoolValue();
				return "";
			}
		}
		if (option.is("IncludeContentMD5"))
		{
			if (option.isQuery())
				return "" + includeContentMD5;
			else
			{
				includeContentMD5 = option.getBoolValue();
				return "";
			}
		}
		// Read-only and indexed into blobs from the last listBlobs; setting it does nothing.
		if (option.is("BlobContentMD5"))
		{
			int idx = option.getIndex();
			if (option.isQuery())
			{
				BlobInfo blob = (BlobInfo)blobs.get(idx);
				return blob.getContentMD5();
			}
			else return "";
		}
		if (option.is("StorePrefixList"))
		{
			if (option.isQuery())
				return "" + getStorePrefixList();
			else
			{
				setStorePrefixList(option.getBoolValue());
				return "";
			}
		}
		// PrefixCount, Prefix and PrefixOtherData only report what listBlobs stored while
		// StorePrefixList was on; Prefix and PrefixOtherData return an empty string for an index
		// out of range.
		if (option.is("PrefixCount"))
		{
			if (option.isQuery())
				return "" + prefixes.size();
			return "";
		}
		if (option.is("Prefix"))
		{
			int idx = option.getIndex();
			if (option.isQuery())
			{
				if ((idx >= 0) && (idx < prefixes.size()))
					return prefixes.get(idx);
				else return "";
			}
			else return "";
		}
		if (option.is("PrefixOtherData"))
		{
			int idx = option.getIndex();
			if (option.isQuery())
			{
				if ((idx >= 0) && (idx < prefixOtherData.size()))
					return prefixOtherData.get(idx);
				else return "";
			}
			else return "";
		}
		// Holds the query part split off by the last container link from getLink; setting it does
		// nothing.
		if (option.is("ContainerLinkSAS"))
		{
			if (option.isQuery())
				return containerLinkSAS.toString();
			return "";
		}
		// TempPath and LinkStartTime are stored from getRawValue rather than getValue;
		// linkStartTime is the base getLink uses for start and expiry.
		if (option.is("TempPath"))
		{
			if (option.isQuery())
				return tempPath.toString();
			else
			{
				tempPath.setValue(option.getRawValue());
				return "";
			}
		}
		if (option.is("LinkStartTime"))
		{
			if (option.isQuery())
				return linkStartTime.toString();
			else
			{
				linkStartTime.setValue(option.getRawValue());
				return "";
			}
		}
		// Options this class does not know, including shared connection settings, are handled by
		// the base class.
		return super.handleConfig(option);
	}
}
