package PriteNo;

/**
 * The table component the operations drive (request in the queries, client in the actions):
 * AzureTableClient under the names the operations use. The columns of the current row are the
 * properties of the selected entity.
 */
public class HttpComponent extends AzureTableClient {

	/**
	 * Type names toEdmType reads, by the client's type code (0 Edm.Binary to 7 Edm.String).
	 */
	private static final String[] TYPE_NAMES = { "binary", "boolean", "datetime", "double", "guid", "integer", "long", "string" };

	/**
	 * A client with the account, access key, timeout, local and proxy settings of the connection
	 * item.
	 */
	public HttpComponent(SchemaColumn connection) throws FunctionException {
		super(null, null);
		config("Account=" + connection.getValue("account"));
		config("AccessKey=" + connection.getValue("accesskey"));
		if (!ContextHelper.isNullOrEmpty(connection.getValue("timeout")))
			config("Timeout=" + connection.getValue("timeout"));
		for (String name : new String[] { "Local", "ProxyServer", "ProxyPort", "ProxyUser", "ProxyPassword" })
			if (!ContextHelper.isNullOrEmpty(connection.getValue(name)))
				config(name + "=" + connection.getValue(name));
	}

	public void setTable(String table) {
		setTableName(table);
	}

	/**
	 * Sets a setting given as "Name=value", such as "QueryString=$top=5".
	 */
	public void appendQuery(String setting) {
		config(setting);
	}

	public String getSetting(String name) {
		return config(name);
	}

	/**
	 * Reads one page of the table's entities.
	 */
	public void execute() {
		listEntities();
	}

	/**
	 * Reads the entity with the given keys and selects it.
	 */
	public void setEntityKeys(String partitionKey, String rowKey) {
		queryEntity(partitionKey, rowKey);
	}

	public int getRowCount() {
		return getEntityCount();
	}

	public void selectRow(int index) {
		selectEntity(index);
	}

	public int getColumnCount() {
		return getProperties().size();
	}

	public int getPropertyCount() {
		return getColumnCount();
	}

	public String getColumnName(int index) {
		return property(index).getName();
	}

	public String getPropertyName(int index) {
		return getColumnName(index);
	}

	public String getValue(int index) {
		return property(index).getValue();
	}

	/**
	 * The type name (such as "integer") of a column, as toEdmType reads it.
	 */
	public String getColumnType(int index) {
		return TYPE_NAMES[property(index).getType()];
	}

	public void removeProperty(int index) {
		getProperties().remove(index);
	}

	public void setPropertyType(int index, int type) {
		property(index).setType(type);
	}

	public void setPropertyValue(int index, String value) {
		property(index).setValue(value);
	}

	private Property property(int index) {
		return (Property) getProperties().get(index);
	}
}
