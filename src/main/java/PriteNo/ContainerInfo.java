/*
 * Holds the name, URL, ETag and last-modified text of one listed blob container as plain string
 * properties.
 */
package PriteNo;

/**
 * One listed blob container.
 */
public class ContainerInfo
{
	/**
	 * Every field starts as "", so a getter returns null only after its setter was given null.
	 */
	private String name = "";
	private String url = "";
	private String eTag = "";
	private String lastModified = "";

	public String getName() { return name; }

	public void setName(String value) { name = value; }

	public String getUrl() { return url; }

	public void setUrl(String value) { url = value; }

	public String getETag() { return eTag; }

	public void setETag(String value) { eTag = value; }

	public String getLastModified() { return lastModified; }

	public void setLastModified(String value) { lastModified = value; }
}
