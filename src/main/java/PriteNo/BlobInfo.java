/*
 * Holds the properties of one listed blob as plain get/set pairs; each string starts as the empty
 * string and the length as zero, so an unset property reads as "" or 0.
 */
package PriteNo;

/**
 * The properties of one listed blob.
 */
public class BlobInfo
{
	private String name = "";
	private String blobType = "";
	private String eTag = "";
	private String url = "";
	private String leaseStatus = "";
	private String snapshot = "";
	/**
	 * A long, so a length past the int range is kept whole.
	 */
	private long contentLength;
	private String contentType = "";
	private String contentEncoding = "";
	private String contentLanguage = "";
	/**
	 * Kept as the text given; nothing here computes or checks it against the content.
	 */
	private String contentMD5 = "";
	private String cacheControl = "";
	/**
	 * Kept as text, not parsed into a date.
	 */
	private String lastModified = "";

	public String getName() { return name; }

	/**
	 * Setters store the value as given, with no null check, so setting null replaces the ""
	 * default and the getter then returns null.
	 */
	public void setName(String value) { name = value; }

	public String getBlobType() { return blobType; }

	public void setBlobType(String value) { blobType = value; }

	public String getETag() { return eTag; }

	public void setETag(String value) { eTag = value; }

	public String getUrl() { return url; }

	public void setUrl(String value) { url = value; }

	public String getLeaseStatus() { return leaseStatus; }

	public void setLeaseStatus(String value) { leaseStatus = value; }

	public String getSnapshot() { return snapshot; }

	public void setSnapshot(String value) { snapshot = value; }

	public long getContentLength() { return contentLength; }

	public void setContentLength(long value) { contentLength = value; }

	public String getContentType() { return contentType; }

	public void setContentType(String value) { contentType = value; }

	public String getContentEncoding() { return contentEncoding; }

	public void setContentEncoding(String value) { contentEncoding = value; }

	public String getContentLanguage() { return contentLanguage; }

	public void setContentLanguage(String value) { contentLanguage = value; }

	public String getContentMD5() { return contentMD5; }

	public void setContentMD5(String value) { contentMD5 = value; }

	public String getCacheControl() { return cacheControl; }

	public void setCacheControl(String value) { cacheControl = value; }

	public String getLastModified() { return lastModified; }

	public void setLastModified(String value) { lastModified = value; }
}
