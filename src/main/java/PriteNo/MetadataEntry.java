/*
 * Holds one metadata name and value pair; both start as empty strings, not null.
 */
package PriteNo;

/**
 * One metadata pair (x-ms-meta-name: value).
 */
public class MetadataEntry
{
	private String name = "";
	private String value = "";

	public String getName() { return name; }

	public void setName(String value) { name = value; }

	public String getValue() { return value; }

	public void setValue(String value) { this.value = value; }
}
