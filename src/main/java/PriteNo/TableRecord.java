/*
 * Mutable holder of one listed table's name, id and updated value; TableListOperation outputs
 * getName.
 */
package PriteNo;

/**
 * One listed table: name, id and updated time.
 */
public class TableRecord
{
	/**
	 * Each field starts as "", so a getter called before its setter returns "".
	 */
	private String name = "";
	private String id = "";
	private String updated = "";

	public String getName() { return name; }

	public void setName(String value) { name = value; }

	public String getId() { return id; }

	public void setId(String value) { id = value; }

	public String getUpdated() { return updated; }

	public void setUpdated(String value) { updated = value; }
}
