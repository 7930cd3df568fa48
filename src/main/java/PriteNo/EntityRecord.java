/*
 * Mutable record of one listed entity; its five string fields all start empty, not null, and are
 * filled one at a time through the setters.
 */
package PriteNo;

/**
 * One listed entity: id, etag, updated time and its two keys.
 */
public class EntityRecord
{
	/**
	 * The setters do no null check, so passing null replaces the empty starting value.
	 */
	private String id = "";
	private String etag = "";
	private String updated = "";
	private String partitionKey = "";
	private String rowKey = "";

	public String getId() { return id; }

	public void setId(String value) { id = value; }

	public String getEtag() { return etag; }

	public void setEtag(String value) { etag = value; }

	public String getUpdated() { return updated; }

	public void setUpdated(String value) { updated = value; }

	public String getPartitionKey() { return partitionKey; }

	public void setPartitionKey(String value) { partitionKey = value; }

	public String getRowKey() { return rowKey; }

	public void setRowKey(String value) { rowKey = value; }
}
