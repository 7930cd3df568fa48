/*
 * Client for a table storage REST service that builds, signs and sends Atom/XML requests to
 * create, list and delete tables and to insert, replace, merge, query, list and delete entities.
 * Each operation follows the same sequence on the inherited request state: it sets the expected
 * status, resets and prepares the request, builds the resource path, applies date and version
 * headers, signs, builds the URL, sends and finishes. Every operation except listTables also
 * validates the table name. List and query responses go through parseFeed into the tables,
 * entities and entityKeys collections, and selectEntity then copies one entity's keys and
 * properties into the current fields. Continuation values read from response headers are kept in
 * the next* fields and sent back as query parameters on the following list call. Events reach the
 * owner when it is a TableListener.
 */
package PriteNo;

import java.util.Vector;

public class AzureTableClient extends BaseService 
{
	/**
	 * Table name placed in the path of create, delete and entity requests; validateTableName
	 * checks it before each of those requests is built.
	 */
	private StringBuf tableName = new StringBuf();

	/**
	 * Continuation partition key: when non-empty, fetchEntities sends it as the NextPartitionKey
	 * query parameter, and listEntities replaces it from the response headers.
	 */
	private StringBuf nextPartitionKey = new StringBuf();

	/**
	 * Continuation row key, sent as NextRowKey when non-empty and refreshed by listEntities in the
	 * same way as nextPartitionKey.
	 */
	private StringBuf nextRowKey = new StringBuf();

	/**
	 * Continuation table name: listTables sends it as NextTableName when non-empty, then replaces
	 * it from the response headers.
	 */
	private StringBuf nextTableName = new StringBuf();

	/**
	 * Entity tag of the selected entity, or one set by the caller; delete, replace and merge send
	 * it as If-Match, and they send "*" when it is empty.
	 */
	private StringBuf etag = new StringBuf();

	private StringBuf id = new StringBuf();

	private StringBuf updated = new StringBuf();

	/**
	 * Keys of the selected entity; mergeEntity and replaceEntity send these as the target keys.
	 */
	private StringBuf partitionKey = new StringBuf();

	private StringBuf rowKey = new StringBuf();

	/**
	 * Set by selectEntity from the record's updated value, the same source as the updated field.
	 */
	private StringBuf timestamp = new StringBuf();

	/**
	 * Extra query text set through the QueryString option. It is appended to the URL after signing
	 * and emptied only after a send that does not throw, so it applies to a single successful list
	 * or fetch request.
	 */
	private StringBuf queryString = new StringBuf();

	/**
	 * Index into entities of the entity last chosen by selectEntity; it is left unchanged when
	 * selection is skipped or throws.
	 */
	private int selectedIndex;

	/**
	 * When true, saveEntity escapes property names and the values of string (type 7) properties in
	 * the request body; it is set through the XMLEscapeProperties option.
	 */
	private boolean xmlEscapeProperties;

	/**
	 * TableRecord objects collected from the last listTables response.
	 */
	private Vector tables = new Vector();

	/**
	 * EntityRecord objects from the last entity fetch, in the order the feed lists them.
	 */
	private Vector entities = new Vector();

	/**
	 * Serves both as the selected entity's copied properties and as the set that insert, replace
	 * and merge write; addProperty appends to it, while selectEntity and fetchEntities clear it.
	 */
	private Vector properties = new Vector();

	/**
	 * One EntityProperties per fetched entity, keyed as PartitionKey_RowKey; selectEntity copies
	 * properties out of the matching one.
	 */
	private Vector entityKeys = new Vector();

	/**
	 * Guards clearState; it returns early while this is false.
	 */
	private boolean initialized;

	/**
	 * Receiver for table, entity and transport events; it stays null unless the owner implements
	 * TableListener.
	 */
	TableListener listener;

	public AzureTableClient(Object owner, Object context)
	{
		super(owner, context);
		this.initialized = false;
		this.listener = null;
		// Must be true before the clearState call below, or that call would return without
		// clearing anything.
		this.initialized = true;
		// When the owner is not a TableListener, the forward* overrides do nothing beyond their
		// base calls.
		if (owner instanceof TableListener)
			this.listener = (TableListener) owner;
		this.eventsEnabled = true;
		this.host.setValue("table.core.windows.net");
		this.setServiceType(1);
		try
		{
			// A StorageException from the initial clear is swallowed so that a failed reset does
			// not stop construction.
			this.clearState();
		} catch (StorageException ignored)
		{
		}
	}

	public String getTableName()
	{
		return this.tableName.getValue();
	}

	public String getNextPartitionKey()
	{
		return this.nextPartitionKey.getValue();
	}

	public String getNextRowKey()
	{
		return this.nextRowKey.getValue();
	}

	public String getNextTableName()
	{
		return this.nextTableName.getValue();
	}

	public String getEtag()
	{
		return this.etag.getValue();
	}

	public int getEntityCount()
	{
		return this.entities.size();
	}

	public int getSelectedIndex()
	{
		return this.selectedIndex;
	}

	public String getId()
	{
		return this.id.getValue();
	}

	public String getUpdated()
	{
		return this.updated.getValue();
	}

	public String getPartitionKey()
	{
		return this.partitionKey.getValue();
	}

	public String getRowKey()
	{
		return this.rowKey.getValue();
	}

	public String getTimestamp()
	{
		return this.timestamp.getValue();
	}

	public void setNextPartitionKey(String value)
	{
		this.nextPartitionKey.setValue(value);
	}

	public void setNextRowKey(String value)
	{
		this.nextRowKey.setValue(value);
	}

	public void setNextTableName(String value)
	{
		this.nextTableName.setValue(value);
	}

	public void setTableName(String value)
	{
		this.tableName.setValue(value);
	}

	public void setEtag(String value)
	{
		this.etag.setValue(value);
	}

	/**
	 * Select the specified entity row and copy its keys, times and properties
	 * into the current fields. The properties are cleared first; with no
	 * entities and index 0 nothing is selected.
	 * 
	 * @param index
	 *            The index of the entity that was selected.
	 */
	public void selectEntity(int index)
	{
		this.properties.clear();
		// An empty list with index 0 is not an error, so fetchEntities can call selectEntity(0)
		// after a response with no entries, and properties stay empty. Any other index below 0 or
		// at or beyond the size throws 601; for example, index 3 with 3 entities throws.
		if (this.entities.size() == 0 && index == 0)
			return;
		else if (index >= 0 && index < this.entities.size())
		{
			this.selectedIndex = index;
			final EntityRecord record = (EntityRecord) this.entities.get(index);
			this.id.setValue(record.getId());
			this.etag.setValue(record.getEtag());
			this.updated.setValue(record.getUpdated());
			this.timestamp.setValue(record.getUpdated());
			this.partitionKey.setValue(record.getPartitionKey());
			this.rowKey.setValue(record.getRowKey());
			// Builds the same key that parseFeed stored, for example keys p1 and r7 give p1_r7.
			final StringBuf key = new StringBuf();
			key.setValue(this.partitionKey.getValue());
			key.append("_");
			key.append(this.rowKey.getValue());
			final int keyIndex = this
					.findEntityIndex(key.getValue());
			// With no matching key, properties stays empty after the clear above.
			if (keyIndex >= 0)
			{
				final EntityProperties entityProperties = (EntityProperties) this.entityKeys
						.get(keyIndex);
				for (int i = 0; i < entityProperties.getProperties().size(); ++i)
				{
					final Property source = (Property) entityProperties.getProperties().get(
							i);
					// A new Property object is built from each stored one, so adding to or
					// removing from properties leaves the stored list unchanged.
					this.properties.add(new Property(
							source));
				}
			}
		} else
			throw new StorageException(
					601, "The index is out of range.");
	}

	/**
	 * Clear all the fields and collection values of the client.
	 * 
	 */
	@Override
	public void clearState() throws StorageException
	{
		// The guard matters if clearState runs before this class's constructor body, for example
		// from a superclass constructor, when these fields are still null.
		if (!this.initialized)
			return;
		this.tableName.setValue("");
		this.nextPartitionKey.setValue("");
		this.nextRowKey.setValue("");
		this.nextTableName.setValue("");
		this.queryString.setValue("");
		// The etag, the selected keys, times and selectedIndex are not reset here; only names,
		// continuation values, the query string and the collections are.
		this.tables.clear();
		this.entities.clear();
		this.properties.clear();
		this.entityKeys.clear();
		this.xmlEscapeProperties = false;
		// The inherited request state is reset after this class's own fields.
		super.clearState();
	}

	/**
	 * Create the table named by the current table name.
	 * 
	 * @return Always 0.
	 */
	public int createTable()
	{
		// It posts to /Tables with the table name in the Atom body
		// and expects status 201.
		int result = 0;
		this.expectedStatus.setValue("201");
		this.resetRequest();
		this.setRequestType(4);
		this.setHttpMethod("POST");
		this.prepareRequest();
		// Validation runs before any path or body is built, so an invalid name throws 604 without
		// sending anything.
		this.validateTableName();
		this.resourcePath.setValue("/");
		this.resourcePath.append("Tables");
		this.applyResourcePath();
		this.applyDateHeader();
		this.applyVersionHeader();
		// Atom entry whose only data property is TableName; the table name is inserted as is,
		// without XML escaping.
		StringBuf body = new StringBuf();
		body.append("<?xml version=\"1.0\"?>");
		body.append("<entry xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.w3.org/2005/Atom\">");
		body.append("<title /> ");
		body.append("<updated>");
		StringBuf buffer = new StringBuf();
		this.formatCurrentDate(buffer);
		body.append(buffer.getValue());
		body.append("</updated>");
		body.append("<author><name /></author>");
		body.append("<id/>");
		body.append("<content type=\"application/xml\">");
		body.append("<properties xmlns=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">");
		body.append("<d:TableName xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">");
		body.append(this.tableName.getValue());
		body.append("</d:TableName>");
		body.append("</properties>");
		body.append("</content>");
		body.append("</entry>");
		// Content-Length is the byte count of the same body bytes passed as the request body.
		this.setRequestBody(body.getBytes());
		buffer = new StringBuf();
		buffer.append(body.getBytes().length);
		this.setRequestHeader("Content-Length", buffer.getValue());
		this.setRequestHeader("Content-Type", "application/atom+xml");
		// Signing runs once the path, date, version and content headers are in place, and before
		// the URL is built.
		this.signRequest();
		this.buildUrl(this.requestUrl);
		try
		{
			// On failure, a service error message from getErrorMessage, when non-empty, replaces
			// the original exception as error 601; otherwise the original exception is rethrown
			// unchanged.
			this.sendWithBody(this.requestUrl.getValue());
		} catch (StorageException e)
		{
			StringBuf message = new StringBuf();
			this.getErrorMessage(message);
			if (message.isEqualTo(""))
				throw e;
			else
				throw new StorageException(601, message.getValue());
		}
		this.finishRequest();
		// The response is parsed into a tree, but nothing from it is read here and the method
		// returns 0.
		XmlDocument document = new XmlDocument(null, this);
		document.setBuildTree(true);
		StringBuf response = new StringBuf();
		response.setBytes(this.getResponseBody());
		document.parse(response.getValue());
		return result;
	}

	/**
	 * Delete the specified entity from the table.
	 * 
	 * @param entityPartitionKey
	 *            The specified PartitionKey.
	 * @param entityRowKey
	 *            The specified RowKey.
	 * @return Always 0.
	 */
	public int deleteEntity(String entityPartitionKey, String entityRowKey)
	{
		int result = 0;
		// Delete expects 204; any other status reaches the catch below as a StorageException.
		this.expectedStatus.setValue("204");
		this.resetRequest();
		this.setRequestType(4);
		this.setHttpMethod("DELETE");
		this.prepareRequest();
		this.validateTableName();
		// The path addresses one entity: table orders with keys p1 and r7 gives
		// /orders(PartitionKey='p1',RowKey='r7'). The keys are inserted without escaping.
		this.resourcePath.setValue("/");
		this.resourcePath.append(this.tableName.getValue());
		this.resourcePath.append("(PartitionKey='");
		this.resourcePath.append(entityPartitionKey);
		this.resourcePath.append("',");
		this.resourcePath.append("RowKey='");
		this.resourcePath.append(entityRowKey);
		this.resourcePath.append("')");
		this.applyResourcePath();
		this.applyDateHeader();
		this.applyVersionHeader();
		this.setRequestHeader("Content-Type", "application/atom+xml");
		// The stored etag makes the delete conditional on that version; "*" matches any version
		// when no etag is held.
		if (this.etag.length() > 0)
			this.setRequestHeader("If-Match", this.etag.getValue());
		else
			this.setRequestHeader("If-Match", "*");
		this.signRequest();
		this.buildUrl(this.requestUrl);
		try
		{
			this.sendDelete(this.requestUrl.getValue());
		} catch (StorageException e)
		{
			StringBuf message = new StringBuf();
			this.getErrorMessage(message);
			if (message.isEqualTo(""))
				throw e;
			else
				throw new StorageException(601, message.getValue());
		}
		this.finishRequest();
		return result;
	}

	/**
	 * Delete the current table.
	 * 
	 * @return Always 0.
	 */
	public int deleteTable()
	{
		int result = 0;
		this.expectedStatus.setValue("204");
		this.resetRequest();
		this.setRequestType(4);
		this.setHttpMethod("DELETE");
		this.prepareRequest();
		this.validateTableName();
		// The table is addressed as /Tables('name'), for example /Tables('orders').
		this.resourcePath.setValue("/Tables('");
		this.resourcePath.append(this.tableName.getValue());
		this.resourcePath.append("')");
		this.applyResourcePath();
		this.applyDateHeader();
		this.applyVersionHeader();
		this.setRequestHeader("Content-Type", "application/atom+xml");
		this.signRequest();
		this.buildUrl(this.requestUrl);
		try
		{
			this.sendDelete(this.requestUrl.getValue());
		} catch (StorageException e)
		{
			StringBuf message = new StringBuf();
			this.getErrorMessage(message);
			// An empty message is tested by length here, with the same effect as isEqualTo("") in
			// the other operations.
			if (message.length() == 0)
				throw e;
			else
				throw new StorageException(601, message.getValue());
		}
		this.finishRequest();
		return result;
	}

	/**
	 * Fetch the entity with the given keys and select the first entity
	 * returned.
	 * 
	 * @param entityPartitionKey
	 *            The specified PartitionKey.
	 * @param entityRowKey
	 *            The specified RowKey.
	 * @return Always 0.
	 */
	public int queryEntity(String entityPartitionKey, String entityRowKey)
	{
		// With both keys empty this fetches the whole table's feed, as listEntities does, but it
		// leaves the continuation fields as they were.
		return this.fetchEntities(entityPartitionKey, entityRowKey);
	}

	/**
	 * List the entities of the current table and select the first one. The
	 * continuation keys are then read from the response headers.
	 * 
	 * @return Always 0.
	 */
	public int listEntities()
	{
		int result = 0;
		result = this.fetchEntities("", "");
		// The continuation keys are cleared after they were sent and before the response headers
		// are read. A last page, which carries no continuation headers, therefore leaves them
		// empty, and the next call starts from the beginning.
		this.nextPartitionKey.clear();
		this.nextRowKey.clear();
		this.parseContinuationHeaders();
		return result;
	}

	/**
	 * Shared GET for one entity, when either key is non-empty, or for the table's entity feed. It
	 * parses the response with parseFeed, fills entities and entityKeys, then selects the first
	 * entity.
	 */
	private int fetchEntities(String entityPartitionKey, String entityRowKey)
	{
		int result = 0;
		StringBuf partitionKeyText = new StringBuf();
		StringBuf rowKeyText = new StringBuf();
		this.expectedStatus.setValue("200");
		partitionKeyText.setValue(entityPartitionKey);
		rowKeyText.setValue(entityRowKey);
		// The collections are emptied before sending, so a failed request leaves them empty rather
		// than holding the previous results.
		this.entities.clear();
		this.entityKeys.clear();
		this.properties.clear();
		this.resetRequest();
		this.setRequestType(4);
		this.setHttpMethod("GET");
		this.prepareRequest();
		this.validateTableName();
		this.resourcePath.setValue("/");
		this.resourcePath.append(this.tableName.getValue());
		partitionKeyText.setValue(entityPartitionKey);
		rowKeyText.setValue(entityRowKey);
		// A key segment is added when either key is non-empty, so one empty key yields, for
		// example, PartitionKey='p1',RowKey=''.
		if (partitionKeyText.length() > 0 || rowKeyText.length() > 0)
		{
			this.resourcePath.append("(PartitionKey='");
			this.resourcePath.append(entityPartitionKey);
			this.resourcePath.append("',");
			this.resourcePath.append("RowKey='");
			this.resourcePath.append(entityRowKey);
			this.resourcePath.append("')");
		}
		// The continuation keys from an earlier list call resume the listing from where that page
		// ended.
		if (this.nextPartitionKey.length() > 0)
			this.addQueryParameter("NextPartitionKey", this.nextPartitionKey.getValue());
		if (this.nextRowKey.length() > 0)
			this.addQueryParameter("NextRowKey", this.nextRowKey.getValue());
		this.applyResourcePath();
		this.applyDateHeader();
		this.applyVersionHeader();
		this.signRequest();
		this.buildUrl(this.requestUrl);
		// The raw query text is added after signRequest and buildUrl have run, joined with & when
		// the built URL already has a query part and with ? otherwise.
		if (this.queryString.length() > 0)
		{
			if (this.requestUrl.contains("?"))
				this.requestUrl.append('&');
			else
				this.requestUrl.append('?');
			this.requestUrl.append(this.queryString.getValue());
		}
		try
		{
			this.sendGet(this.requestUrl.getValue());
			if (this.queryString.length() > 0)
				this.queryString.setValue("");
		} catch (StorageException e)
		{
			StringBuf message = new StringBuf();
			this.getErrorMessage(message);
			if (message.isEqualTo(""))
				throw e;
			else
				throw new StorageException(601, message.getValue());
		}
		this.finishRequest();
		XmlDocument document = new XmlDocument(null, this);
		document.setBuildTree(true);
		StringBuf response = new StringBuf();
		response.setBytes(this.getResponseBody());
		document.parse(response.getValue());
		// singleEntry is true when keys were given, so the response is read once at /entry instead
		// of walking /feed/entry[n]; feed type 1 collects entities.
		this.parseFeed(document,
				partitionKeyText.length() > 0 || rowKeyText.length() > 0, 1);
		// Selects the first entity; with no entries, selectEntity(0) returns quietly.
		this.selectEntity(0);
		return result;
	}

	/**
	 * List the tables of the account. The next table name is then read from
	 * the response headers.
	 * 
	 * @return Always 0.
	 */
	public int listTables()
	{
		int result = 0;
		this.expectedStatus.setValue("200");
		// Cleared before the request so that a failed call leaves no stale table list.
		this.tables.clear();
		this.resetRequest();
		this.setRequestType(4);
		this.setHttpMethod("GET");
		this.prepareRequest();
		this.resourcePath.setValue("/");
		this.resourcePath.append("Tables");
		if (this.nextTableName.length() > 0)
			this.addQueryParameter("NextTableName", this.nextTableName.getValue());
		this.applyResourcePath();
		this.applyDateHeader();
		this.applyVersionHeader();
		this.signRequest();
		this.buildUrl(this.requestUrl);
		if (this.queryString.length() > 0)
		{
			if (this.requestUrl.contains("?"))
				this.requestUrl.append('&');
			else
				this.requestUrl.append('?');
			this.requestUrl.append(this.queryString.getValue());
		}
		try
		{
			this.sendGet(this.requestUrl.getValue());
			if (this.queryString.length() > 0)
				this.queryString.setValue("");
		} catch (StorageException e)
		{
			StringBuf message = new StringBuf();
			this.getErrorMessage(message);
			if (message.isEqualTo(""))
				throw e;
			else
				throw new StorageException(601, message.getValue());
		}
		this.finishRequest();
		XmlDocument document = new XmlDocument(null, this);
		document.setBuildTree(true);
		StringBuf response = new StringBuf();
		response.setBytes(this.getResponseBody());
		document.parse(response.getValue());
		// Feed type 0 collects TableRecord objects and reads TableName from each entry.
		this.parseFeed(document, false, 0);
		// As in listEntities, the value is cleared after it was sent, so an absent header ends the
		// paging.
		this.nextTableName.clear();
		this.parseContinuationHeaders();
		return result;
	}

	/**
	 * Merge the selected entity's properties into the stored entity (MERGE).
	 * 
	 * @return Always 0.
	 */
	public int mergeEntity()
	{
		// Requires a prior fetch. The keys sent are those of the selected entity, and the body
		// holds the current properties list.
		if (this.entities.size() == 0)
			throw new StorageException(
					601,
					"There is no entity to operate. Please call GetEntity or ListEntities firstly.");
		else
			return this
					.saveEntity(this.partitionKey.getValue(),
							this.rowKey.getValue(), 2);
	}

	/**
	 * Replace the stored entity with the selected entity's properties (PUT).
	 * 
	 * @return Always 0.
	 */
	public int replaceEntity()
	{
		// Same precondition as mergeEntity, but the stored entity is replaced rather than merged.
		if (this.entities.size() == 0)
			throw new StorageException(
					601,
					"There is no entity to operate. Please call GetEntity or ListEntities firstly.");
		else
			return this
					.saveEntity(this.partitionKey.getValue(),
							this.rowKey.getValue(), 1);
	}

	/**
	 * Insert a new entity with the given keys and the added properties.
	 * 
	 * @param entityPartitionKey
	 *            The specified PartitionKey.
	 * @param entityRowKey
	 *            The specified RowKey.
	 * @return Always 0.
	 */
	public int insertEntity(String entityPartitionKey, String entityRowKey)
	{
		// Uses the caller's keys and the current properties list, which holds any properties
		// copied from a selection plus those added with addProperty; no prior fetch is needed.
		return this.saveEntity(entityPartitionKey, entityRowKey, 0);
	}

	/**
	 * Add property to the entity.
	 * 
	 * @param name
	 *            Property name.
	 * @param type
	 *            Property type.
	 * @param value
	 *            Property value.
	 * @return Always 0.
	 */
	public int addProperty(String name, int type, String value)
	{
		final Property property = new Property();
		property.setOwner(this);
		property.setName(name);
		property.setType(type);
		StringBuf valueText = new StringBuf();
		valueText.setValue(value);
		property.setValue(valueText.getValue(), valueText.length());
		// Appended to the list that saveEntity writes; repeated names are kept as separate
		// entries.
		this.properties.add(property);
		return 0;
	}

	/**
	 * Save the entity.
	 * 
	 * @param entityPartitionKey
	 *            The specified PartitionKey.
	 * @param entityRowKey
	 *            The specified RowKey.
	 * @param saveType
	 *            0 inserts with POST, 1 replaces with PUT, 2 merges with
	 *            MERGE.
	 * @return Always 0.
	 */
	private int saveEntity(String entityPartitionKey, String entityRowKey, int saveType)
	{
		int result = 0;
		this.resetRequest();
		this.setRequestType(4);
		if (saveType == 0)
		{
			this.expectedStatus.setValue("201");
			this.setHttpMethod("POST");
		} else if (saveType == 1)
		{
			this.expectedStatus.setValue("204");
			this.setHttpMethod("PUT");
		} else if (saveType == 2)
		{
			this.expectedStatus.setValue("204");
			this.setHttpMethod("MERGE");
		}
		StringBuf partitionKeyText = new StringBuf();
		StringBuf rowKeyText = new StringBuf();
		this.prepareRequest();
		this.validateTableName();
		partitionKeyText.setValue(entityPartitionKey);
		rowKeyText.setValue(entityRowKey);
		// Only both keys empty is rejected; a single empty key is allowed through.
		if (partitionKeyText.length() == 0 && rowKeyText.length() == 0)
			throw new StorageException(601,
					"The PartitionKey and RowKey you provided are invalid.");
		this.resourcePath.setValue("/");
		this.resourcePath.append(this.tableName.getValue());
		// Insert posts to /table, while replace and merge address
		// /table(PartitionKey='..',RowKey='..').
		if (saveType == 1 || saveType == 2)
		{
			this.resourcePath.append("(PartitionKey='");
			this.resourcePath.append(entityPartitionKey);
			this.resourcePath.append("',");
			this.resourcePath.append("RowKey='");
			this.resourcePath.append(entityRowKey);
			this.resourcePath.append("')");
		}
		StringBuf body = new StringBuf();
		body.append("<?xml version=\"1.0\"?>");
		body.append("<entry xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://www.w3.org/2005/Atom\">");
		body.append("<title />");
		body.append("<updated>");
		StringBuf buffer = new StringBuf();
		this.formatCurrentDate(buffer);
		body.append(buffer.getValue());
		body.append("</updated>");
		body.append("<author><name/></author>");
		if (saveType == 0)
			body.append("<id />");
		else
		{
			body.append("<id>");
			body.append(this.requestUrl.getValue());
			body.append("</id>");
		}
		body.append("<content type=\"application/xml\">");
		body.append("<properties xmlns=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">");
		// RowKey and PartitionKey are written first, as data properties, without XML escaping even
		// when xmlEscapeProperties is set.
		body.append("<d:RowKey xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">");
		body.append(entityRowKey);
		body.append("</d:RowKey>");
		body.append("<d:PartitionKey xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">");
		body.append(entityPartitionKey);
		body.append("</d:PartitionKey>");
		StringBuf edmType = new StringBuf();
		for (int i = 0; i < this.properties.size(); ++i)
		{
			final Property property = (Property) this.properties
					.get(i);
			body.append("<d:");
			if (this.xmlEscapeProperties)
				body.appendEscapedName(property.getName());
			else
				body.append(property.getName());
			// Maps the numeric property type to its Edm name: 0 Binary, 1 Boolean, 2 DateTime, 3
			// Double, 4 Guid, 5 Int32, 6 Int64, 7 String. parseFeed uses the same numbering in
			// reverse.
			switch (property.getType())
			{
			case 0:
				edmType.setValue("Edm.Binary");
				break;
			case 1:
				edmType.setValue("Edm.Boolean");
				break;
			case 2:
				edmType.setValue("Edm.DateTime");
				break;
			case 3:
				edmType.setValue("Edm.Double");
				break;
			case 4:
				edmType.setValue("Edm.Guid");
				break;
			case 5:
				edmType.setValue("Edm.Int32");
				break;
			case 6:
				edmType.setValue("Edm.Int64");
				break;
			case 7:
				edmType.setValue("Edm.String");
			}
			if (edmType.length() > 0)
			{
				// Each typed element declares the metadata namespace for its m:type attribute on
				// itself.
				body.append(" m:type=\"");
				body.append(edmType.getValue());
				body.append("\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\"");
			}
			body.append(" xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">");
			// Only string values are escaped; other types are written as stored.
			if (property.getType() == 7 && this.xmlEscapeProperties)
				body.appendXmlEscaped(property.getValue());
			else
				body.append(property.getValue());
			body.append("</d:");
			if (this.xmlEscapeProperties)
				body.appendEscapedName(property.getName());
			else
				body.append(property.getName());
			body.append(">");
		}
		body.append("</properties>");
		body.append("</content>");
		body.append("</entry>");
		// The body is fixed before the path and headers, so its byte length is known for
		// Content-Length.
		this.setRequestBody(body.getBytes());
		this.applyResourcePath();
		this.applyDateHeader();
		this.applyVersionHeader();
		buffer = new StringBuf();
		buffer.append(body.getBytes().length);
		this.setRequestHeader("Content-Length", buffer.getValue());
		this.setRequestHeader("Content-Type", "application/atom+xml");
		// Only replace and merge send If-Match, using the etag or "*"; insert sends none.
		if (saveType != 0)
			if (this.etag.length() > 0)
				this.setRequestHeader("If-Match", this.etag.getValue());
			else
				this.setRequestHeader("If-Match", "*");
		this.signRequest();
		this.buildUrl(this.requestUrl);
		try
		{
			this.sendWithBody(this.requestUrl.getValue());
		} catch (StorageException e)
		{
			StringBuf message = new StringBuf();
			this.getErrorMessage(message);
			if (message.isEqualTo(""))
				throw e;
			else
				throw new StorageException(601, message.getValue());
		}
		this.finishRequest();
		return result;
	}

	/**
	 * Get the properties of the selected entity.
	 * 
	 * @return The entity's properties collection
	 */
	public Vector getProperties()
	{
		// Returns the live list, so changes made through it alter what saveEntity sends next.
		return this.properties;
	}

	/**
	 * Get tables after a list operation.
	 * 
	 * @return The table's collection
	 */
	public Vector getTables()
	{
		// Returns the live list, which the next listTables call clears and refills.
		return this.tables;
	}

	/**
	 * Handles the QueryString and XMLEscapeProperties options for both get and set. A set returns
	 * an empty string, and other option names fall through to the base implementation.
	 */
	@Override
	protected String getQueryOption(QueryOption accessor)
			throws StorageException
	{
		if (accessor.isNamed("QueryString"))
		{
			if (accessor.isGet())
				return this.queryString.getValue();
			else
			{
				this.queryString.setValue(accessor.getValue());
				return "";
			}
		} else if (accessor.isNamed("XMLEscapeProperties"))
		{
			if (accessor.isGet())
				return this.xmlEscapeProperties + "";
			else
			{
				this.xmlEscapeProperties = accessor
						.getBooleanValue();
				return "";
			}
		} else
			return super.getQueryOption(accessor);
	}

	/**
	 * Selects basePath plus relativePath and copies its text into target. A path that cannot be
	 * selected leaves target empty, and the method still returns 0. It moves the document's
	 * current node.
	 */
	private int readXmlValue(StringBuf target, XmlDocument document,
			String basePath, String relativePath)
	{
		final StringBuf path = new StringBuf();
		target.clear();
		path.setValue(basePath);
		path.append(relativePath);
		try
		{
			document.selectPath(path.getValue());
			target.setValue(document.getText());
		} catch (StorageException ignored)
		{
		}
		return 0;
	}

	/**
	 * Read the entries of a response. Type 0 collects tables, type 1 collects
	 * entities and their properties.
	 */
	private int parseFeed(XmlDocument document, boolean singleEntry, int feedType)
	{
		int result = 0;
		boolean found = true;
		final StringBuf entryPath = new StringBuf();
		// Entry indexes start at 1, for example /feed/entry[1], then [2], until a selection fails.
		int entryIndex = 1;
		do
		{
			if (!singleEntry)
			{
				entryPath.setValue("/feed/entry[");
				entryPath.append(entryIndex);
				entryPath.append("]");
			} else
				entryPath.setValue("/entry");
			try
			{
				document.selectPath(entryPath.getValue());
			} catch (StorageException e)
			{
				// A missing entry ends the loop; for a feed this is the normal end, not an error.
				found = false;
				result = 0;
			}
			if (found)
			{
				String entryPartitionKey = "";
				String entryRowKey = "";
				StringBuf entityKey = new StringBuf();
				StringBuf entryId = new StringBuf();
				this.readXmlValue(entryId, document,
						entryPath.getValue(), "/id");
				StringBuf entryUpdated = new StringBuf();
				this.readXmlValue(entryUpdated, document,
						entryPath.getValue(), "/updated");
				StringBuf entryEtag = new StringBuf();
				// The empty relativePath reads the etag attribute of the entry element itself.
				this.readXmlAttribute(entryEtag, document,
						entryPath.getValue(), "", "etag");
				// entryPath is extended in place, while the entry position stays in entryIndex, so
				// the next pass rebuilds the path from scratch.
				entryPath.append("/content/m:properties");
				try
				{
					document.selectPath(entryPath.getValue());
				} catch (StorageException e)
				{
					// An entry without content/m:properties is treated as a broken response and
					// throws 601.
					throw new StorageException(601,
							"Interrupted response xml.");
				}
				EntityProperties entityProperties = new EntityProperties();
				StringBuf propertyName = new StringBuf();
				StringBuf propertyType = new StringBuf();
				int childCount = document.getChildCount();
				String entryTableName = "";
				// Children named d:PartitionKey, d:RowKey and d:TableName are kept as keys or
				// name; every other child becomes a Property.
				for (int i = 0; i < childCount; ++i)
				{
					final XmlNode node = (XmlNode) document.getChildren()
							.get(i);
					if (node.getName().equals(
							"d:PartitionKey"))
						entryPartitionKey = node.getText();
					else if (node.getName().equals("d:RowKey"))
						entryRowKey = node.getText();
					else if (node.getName().equals("d:TableName"))
						entryTableName = node.getText();
					else
					{
						final Property property = new Property();
						property.setOwner(this);
						propertyName.setValue(node.getName());
						// Keeps the name from index 2 onward, so d:Price becomes Price.
						propertyName.substringFrom(2);
						property.setName(propertyName.getValue());
						// readXmlAttribute reselects entryPath when it finishes, which puts the
						// current node back on the properties element so getChildren().get(i)
						// keeps walking the same children. A missing type attribute leaves
						// propertyType empty, because the method clears it first.
						this.readXmlAttribute(propertyType,
								document, entryPath.getValue(),
								node.getName(), "type");
						StringBuf text = new StringBuf();
						text.setValue(propertyType.getValue());
						if (text.isEqualTo("Edm.Binary"))
							property.setType(0);
						else if (text.isEqualTo("Edm.Boolean"))
							property.setType(1);
						else if (text.isEqualTo("Edm.DateTime"))
							property.setType(2);
						else if (text.isEqualTo("Edm.Double"))
							property.setType(3);
						else if (text.isEqualTo("Edm.Guid"))
							property.setType(4);
						else if (text.isEqualTo("Edm.Int32"))
							property.setType(5);
						else if (text.isEqualTo("Edm.Int64"))
							property.setType(6);
						else
							property.setType(7);
						text.setValue(node.getText());
						// The text is decoded with the client's charset before being stored.
						property.setValue(
								TextUtil.decodeValue(text.getValue(),
										this.getCharset()));
						// A property the entity lacks comes as m:null="true": its value is null.
						if (node.getAttribute("null").equals("true"))
							property.setNull();
						entityProperties.getProperties().add(property);
					}
				}
				if (feedType == 0)
				{
					final TableRecord record = new TableRecord();
					StringBuf formattedDate = new StringBuf();
					record.setName(entryTableName);
					record.setId(entryId.getValue());
					this
							.formatDate(formattedDate, entryUpdated
									.getValue(), false);
					record.setUpdated(formattedDate.getValue());
					this.tables.add(record);
					// The listener hears about each table as it is parsed, before the whole feed
					// has been read.
					this.notifyListener(record.getName(), record.getId(),
							record.getUpdated());
				} else if (feedType == 1)
				{
					final EntityRecord record = new EntityRecord();
					StringBuf formattedDate = new StringBuf();
					record.setId(entryId.getValue());
					this
							.formatDate(formattedDate, entryUpdated
									.getValue(), false);
					record.setUpdated(formattedDate.getValue());
					record.setEtag(entryEtag.getValue());
					record.setPartitionKey(entryPartitionKey);
					record.setRowKey(entryRowKey);
					this.entities.add(record);
					this.notifyListener(record.getPartitionKey(), record.getRowKey(),
							record.getId(), record.getUpdated());
					// This key matches the one selectEntity builds. With duplicate keys,
					// findEntityIndex returns the first match.
					entityKey.setValue(entryPartitionKey);
					entityKey.append("_");
					entityKey.append(entryRowKey);
					entityProperties.setKey(entityKey.getValue());
					this.entityKeys.add(entityProperties);
				}
				++entryIndex;
			}
		} while (found && !singleEntry);
		return result;
	}

	/**
	 * Selects basePath/relativePath, or basePath alone when relativePath is empty, copies the
	 * named attribute into target, then reselects basePath to restore the caller's current node.
	 * It returns 601 without that restore when the path cannot be selected. A missing attribute
	 * leaves target empty.
	 */
	private int readXmlAttribute(StringBuf target, XmlDocument document,
			String basePath, String relativePath, String attributeName)
	{
		target.clear();
		int result = 0;
		StringBuf path = new StringBuf();
		// relativePath is loaded first only to test whether it is empty.
		path.setValue(relativePath);
		if (path.length() > 0)
		{
			path.setValue(basePath);
			path.append("/");
			path.append(relativePath);
		} else
			path.setValue(basePath);
		try
		{
			document.selectPath(path.getValue());
		} catch (StorageException e)
		{
			return 601;
		}
		// The first attribute with a matching name wins.
		for (int i = 0; i < document.attributes.size(); ++i)
			if (document.getAttributeName(i).equals(attributeName))
			{
				target.setValue(document.getAttributeValue(i));
				break;
			}
		document.selectPath(basePath);
		return result;
	}

	/**
	 * Throws 604 when the name is empty, outside 3 to 63 characters, starts with a digit, or
	 * contains anything other than ASCII letters and digits. For example, Orders2 passes, while
	 * 2Orders and my_table fail.
	 */
	private void validateTableName()
	{
		if (this.tableName.length() == 0)
			throw new StorageException(604, "Table name is not set.");
		if (this.tableName.length() < 3 || this.tableName.length() > 63)
			throw new StorageException(604,
					"Table names must be from 3 through 63 characters long.");
		// Codes 48 to 57 are the characters '0' to '9'.
		if (this.tableName.charAt(0) >= 48 && this.tableName.charAt(0) <= 57)
			throw new StorageException(604,
					"A table name may not begin with a numeric character.");
		for (int i = 0; i < this.tableName.length(); ++i)
			if (!this.isAlphanumeric(this.tableName.charAt(i)))
				throw new StorageException(604,
						"Table names may contain only alphanumeric characters.");
	}

	/**
	 * ASCII only: 65 to 90 are A to Z, 97 to 122 are a to z, and 48 to 57 are 0 to 9, so accented
	 * letters and symbols fail.
	 */
	private boolean isAlphanumeric(char ch)
	{
		return ch >= 65 && ch <= 90 || ch >= 97 && ch <= 122
				|| ch >= 48 && ch <= 57;
	}

	/**
	 * Parse continuation headers from the response.
	 */
	private void parseContinuationHeaders()
	{
		final LineReader reader = new LineReader();
		// The raw response headers are split into lines on CRLF.
		reader.setInput(this.getResponseHeaders(), "\r\n");
		final StringBuf headerName = new StringBuf();
		final StringBuf headerValue = new StringBuf();
		int colon = -1;
		while (reader.hasNext())
		{
			headerValue.setValue(reader.next());
			headerName.setValue(headerValue.getValue());
			headerName.trimLeft();
			colon = headerName.indexOf(':');
			// The name is the text before the first colon and the value is the trimmed text after
			// it.
			headerName.keepRange(0, colon);
			headerValue.removeLeading(colon + 1);
			headerValue.trim();

			// Names are matched without regard to case. Other headers are ignored, and a repeated
			// header leaves its last value.
			if (headerName.equalsIgnoreCase("x-ms-continuation-NextTableName"))
				this.nextTableName.setValue(headerValue.getValue());
			else if (headerName.equalsIgnoreCase("x-ms-continuation-NextPartitionKey"))
				this.nextPartitionKey.setValue(headerValue.getValue());
			else if (headerName.equalsIgnoreCase("x-ms-continuation-NextRowKey"))
				this.nextRowKey.setValue(headerValue.getValue());
		}
	}

	/**
	 * Find the stored property set whose key matches.
	 * 
	 * @param key
	 *            The key string composed of PartitionKey and RowKey joined
	 *            with an underscore.
	 * @return The index of the property set, or -1.
	 */
	private int findEntityIndex(String key)
	{
		// Linear search that returns the first index whose stored key compares equal to key, or -1
		// when none does.
		int found = -1;
		for (int i = 0; i < this.entityKeys.size(); ++i)
			if (compareText(key,
					((EntityProperties) this.entityKeys
							.get(i)).getKey()) == 0)
			{
				found = i;
				break;
			}
		return found;
	}

	/**
	 * Notify the listener.
	 * 
	 * @param table
	 *            The table name.
	 * @param tableId
	 *            The table ID.
	 * @param lastUpdated
	 *            The last update time.
	 */
	private void notifyListener(String table, String tableId, String lastUpdated)
	{
		// Table variant, called from parseFeed for each listed table.
		if (this.listener != null)
			this.listener.onTableListed(table, tableId, lastUpdated);
	}

	/**
	 * Notify the listener.
	 * 
	 * @param entityPartitionKey
	 *            The partition key of the entity.
	 * @param entityRowKey
	 *            The row key of the entity.
	 * @param entityId
	 *            The entity's ID.
	 * @param lastUpdated
	 *            The last update time of the entity.
	 */
	private void notifyListener(String entityPartitionKey, String entityRowKey, String entityId,
			String lastUpdated)
	{
		// Entity variant, called from parseFeed for each entity in a fetch.
		if (this.listener != null)
			this.listener.onEntityListed(entityPartitionKey, entityRowKey, entityId, lastUpdated);
	}

	/**
	 * forwardStatus, forwardMessage, forwardProgress, forwardData and forwardHeader pass the event
	 * only to the listener, with no base call.
	 */
	@Override
	public void forwardStatus(int statusCode, String statusMessage)
	{
		if (this.listener != null)
			this.listener.onStatus(statusCode,
					statusMessage);
	}

	@Override
	public void forwardMessage(int code, String text)
	{
		if (this.listener != null)
			this.listener.onMessage(code,
					text);
	}

	@Override
	public void forwardProgress(int progress)
	{
		if (this.listener != null)
			this.listener.onProgress(progress);
	}

	@Override
	public void forwardData(int code, String text)
	{
		if (this.listener != null)
			this.listener.onData(code,
					text);
	}

	@Override
	public void forwardHeader(String name, String value)
	{
		if (this.listener != null)
			this.listener.onHeader(name, value);
	}

	/**
	 * From here on, each override runs the base handling first and then notifies the listener.
	 */
	@Override
	public void forwardCode(int code)
	{
		super.forwardCode(code);
		if (this.listener != null)
			this.listener.onCode(code);
	}

	@Override
	public void forwardBinary(int direction, long count, int percent,
			byte[] data)
	{
		super.forwardBinary(direction, count, percent,
				data);
		if (this.listener != null)
			this.listener.onBinary(direction,
					count, percent, data);
	}

	@Override
	public void forwardField(String message, int level, String type)
	{
		super.forwardField(message, level, type);
		if (this.listener != null)
			this.listener
					.onField(message, level, type);
	}

	@Override
	public void forwardText(String text)
	{
		super.forwardText(text);
		if (this.listener != null)
			this.listener.onText(text);
	}

	/**
	 * Like the overrides above it, this calls the base method first and notifies the listener only
	 * when one is set.
	 */
	@Override
	public void forwardRaw(byte[] data, String name, String kind, String detail,
			boolean[] flags)
	{
		super.forwardRaw(data, name, kind, detail, flags);
		if (this.listener != null)
			this.listener.onRaw(data, name, kind, detail, flags);
	}
}
