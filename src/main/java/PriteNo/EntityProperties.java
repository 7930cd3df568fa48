package PriteNo;

import java.util.Vector;

/**
 * The property list of one entity, under the key "partitionKey_rowKey".
 */
public class EntityProperties
{
	private String key = "";
	private final Vector properties = new Vector();

	public String getKey() { return key; }

	public void setKey(String value) { key = value; }

	public Vector getProperties() { return properties; }
}
