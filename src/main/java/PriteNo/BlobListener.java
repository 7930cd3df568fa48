/*
 * Declares the callbacks through which the blob client reports listing results and request
 * progress; a listing callback gets one entry's fields as separate arguments, and the others
 * report connection, transfer, header, log, error and TLS events.
 */
package PriteNo;

/**
 * Receives the blob client's events: listings and the request events.
 */
public interface BlobListener
{
	void fireContainerList(String url, String eTag, String lastModified, String name);

	/**
	 * The same fields BlobInfo holds, except that no content MD5 is passed.
	 */
	void fireBlobList(String name, String blobType, String eTag, String url, String leaseStatus,
			String snapshot, long contentLength, String contentType, String contentEncoding,
			String contentLanguage, String cacheControl, String lastModified);

	void fireBlockList(String blockId, int status, int blockSize);

	void fireMetadataList(String ownerName, String name, String value);

	void firePrefixList(String prefix, String otherData);

	void fireConnected(int statusCode, String description);

	void fireDisconnected(int statusCode, String description);

	void fireEndTransfer(int direction);

	void fireError(int statusCode, String description);

	void fireHeader(String field, String value);

	void fireStartTransfer(int direction);

	void fireTransfer(int direction, long processed, int percentDone, byte[] bytes);

	void fireLog(String message, int level, String logType);

	void fireSSLStatus(String message);

	/**
	 * accept is an array, so the listener can write its decision into it for the caller to read
	 * back.
	 */
	void fireSSLServerAuthentication(byte[] bytes, String fingerprint, String issuer, String status,
			boolean[] accept);
}
