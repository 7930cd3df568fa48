/*
 * Runs one Azure table operation chosen by the store's "operation" value. It fills the inherited
 * connection map with the table name, keys, a query string or property rows, then passes that map
 * to an engine through store.run. Queries build a $select, $top and $filter string and can resume
 * from a "rows@next" value. Inserts and updates call loadPropertyRows, which needs execute to set
 * the store and query fields first.
 */
package PriteNo;

public class AzureTableOperation extends AbstractTableAction implements Operation
{


	private FunctionContext store;

	public String describe()
	{
		return "";
	}

	private SchemaColumn query;
	private SchemaColumn scriptConnection;
	public void execute(FunctionContext store) throws FunctionException
	{
		
		// Kept in a field because loadPropertyRows reads it, and that method is only called later
		// in execute.
		this.store = store;
		LanguageService langService = (LanguageService) store.getService("language.service");
		// The _query item is read later for the limit, filter, selected columns and the AZAdd or
		// AZUpdate row strings.
		query = langService.getItem("_query");
		scriptConnection = langService.getItem("_connection");
		initialize(store);
		
		String operation = store.getValue("operation");
		// "table" wins; "tableName" is used only when "table" is empty.
		String tableName = ContextHelper.isEmpty(store.getValue("table")) ? store.getValue("tableName") : store.getValue("table");
		String partitionKey = store.getValue("partitionkey");
		String rowKey = store.getValue("rowkey");			
		int rowsPushed = 0;
        int limit = 0;
		
		if (ContextHelper.isEmpty(operation))
			throw ErrorMessages.createError("Execute Operation", "An operation was not specified");
		
		if (ContextHelper.isEmpty(tableName))
			throw new FunctionException("Azure Error", "No table specified.");
		
		// Every entry put into the connection map in any branch reaches the chosen engine through
		// store.run at the end.
		connection.put("tablename", tableName);
		connection.put("connectionobject", scriptConnection.get("connectionobject"));
		connection.put("query:table", tableName);
		
		Operation engine;
	
		if (operation.equals("azurev2TableQuery"))
		{
			engine = new TableQueryOperation();
			StringBuilder query = new StringBuilder();
			
			if (!ContextHelper.isEmpty(store.getValue("rows@next")))
			{
				// The resume value splits on '|' into next partition key, next row key and rows
				// already pushed.
				String[] nextValues = ContextHelper.split(store.getValue("rows@next"), true, "|");
				connection.put("nextPartitionKey", nextValues[0]);
				connection.put("nextRowKey", nextValues[1]);
				rowsPushed = ContextHelper.toInt(nextValues[2], 0);
				connection.put("pushedRows", rowsPushed + "");
			}
			
			// Rows still allowed: a limit of 2500 with 1000 pushed leaves 1500, which is sent as
			// $top=1000. A result of zero or less adds no $top.
			limit = ContextHelper.toInt(this.query.get("limit"), 0) - rowsPushed;
				
			String filter = this.query.get("AZFilter");
			String select = this.query.get("selectcolumns");
			
			if (select.equals("*"))
			{
				// List the columns explicitly instead of selecting *
				StringBuilder sb = new StringBuilder();
				
				for (SchemaColumn option : store.getColumns(new ColumnFilter(), connection))
				{
					if (sb.length() > 0)
						sb.append(",");

					sb.append(option.get("columnname"));
				}
				
				select = sb.toString();
			}
			// The client keeps each entity's properties under its keys, so both are always read.
			for (String key : new String[] { "PartitionKey", "RowKey" })
				if (!("," + select.replace(" ", "") + ",").toLowerCase().contains("," + key.toLowerCase() + ","))
					select += "," + key;
			
			// $select always comes first, so the $top and $filter parts after it are joined with
			// '&'.
			query.append("$select=" + ContextHelper.encode(select));
			
			if (limit > 0)
			{
				if (query.length() > 0)
					query.append("&");

				query.append("$top=" + (limit > 1000 ? 1000 : limit));
			}

			if (!ContextHelper.isEmpty(filter))
			{
				if (query.length() > 0)
					query.append("&");

				query.append("$filter=" + ContextHelper.encode(filter));
			}
			
			connection.put("querystring", query.toString());
			connection.put("ismetadataquery", "false");
		}
		
		else if (operation.equals("azurev2TableInsert"))
		{
			engine = new TableInsertAction();
			
			if (ContextHelper.isEmpty(partitionKey) || ContextHelper.isEmpty(rowKey))
				throw ErrorMessages.createError("Execute Operation", "Both a PartitionKey and RowKey must be set to insert a new record into the table.");
			
			loadPropertyRows("AZAdd");			
			connection.put("partitionkey", partitionKey);
			connection.put("rowkey", rowKey);
		}
		
		else if (operation.equals("azurev2TableUpdate"))
		{
			engine = new TableUpdateAction();
			
			if (ContextHelper.isEmpty(partitionKey) || ContextHelper.isEmpty(rowKey))
				throw ErrorMessages.createError("Execute Operation", "Both a PartitionKey and RowKey must be set to update a new record into the table.");
			
			loadPropertyRows("AZUpdate");
			connection.put("partitionkey", partitionKey);
			connection.put("rowkey", rowKey);
		}
		
		else if (operation.equals("azurev2TableDelete"))
		{
			engine = new TableDeleteAction();
			
			if (ContextHelper.isEmpty(partitionKey) || ContextHelper.isEmpty(rowKey))
				throw ErrorMessages.createError("Excecute Operation", "Both a PartitionKey and RowKey must be set to delete a new record into the table.");
			
			connection.put("partitionkey", partitionKey);
			connection.put("rowkey", rowKey);
		}

		else if(operation.equals("azurev2CreateTable")){
			// Create and drop read the lowercase "tablename" input and overwrite the table name
			// put above.
			connection.put("tablename", store.getValue("tablename"));
			engine = new CreateTableAction();
		}
		else if(operation.equals("azurev2DropTable")){
			connection.put("tablename", store.getValue("tablename"));
			engine = new DropTableAction();
		}
		
		else
			throw ErrorMessages.createError("Execute Operation", "Unsupported operation: {0}.", operation); 
	
		// Skips the engine once a configured limit is used up across pages: a limit of 1000 with
		// 1000 rows pushed gives 0. Without a resume value rowsPushed is 0, so the engine runs.
		if (limit <= 0 && rowsPushed > 0 && ContextHelper.toInt(this.query.get("limit"), 0) > 0)
			return;

		store.run(engine, connection);
	}

	/**
	 * Takes the name of the query item that holds the encoded rows. If the store already has
	 * propertyname# entries, it only checks that the name, type and value counts match and copies
	 * nothing.
	 */
	private void loadPropertyRows(String row) throws FunctionException
	{
		if (store.getCount("propertyname#") > 0)
		{
			int nameCount = store.getCount("propertyname#");
			int typeCount = store.getCount("propertydatatype#");
			int valueCount = store.getCount("propertyvalue#");
			
			if (nameCount != typeCount || nameCount != valueCount)
				throw ErrorMessages.createError("Execute Operation", "Property name, type, and value counts do not match.");
		}
		
		else
		{
			SchemaColumn[] options = store.getColumns(new ColumnFilter(), connection);
			// Rows are separated by %ROW%. Each row must split on %SEP% into exactly property,
			// value and datatype.
			String[] inputs = ContextHelper.split(query.get(row), true, "%ROW%");
			for (String input : inputs)
			{
				String[]  properties = ContextHelper.split(input, false, "%SEP%");
				
				if (properties.length != 3)
					throw ErrorMessages.createError("Execute Operation", "Failed parsing inputs.");
				
				String property = properties[0];
				String value = properties[1];
				String datatype = properties[2];
				
				// Edm.String is replaced by the source data type of the column whose name matches
				// without regard to case. If no column matches, it stays Edm.String.
				if (datatype.equals("Edm.String"))
				{					
					for (SchemaColumn option : options)
					{
						if (option.get("columnName").toLowerCase().equals(property.toLowerCase()))
						{
							datatype = option.get("datasourcedatatype");
							break;
						}
					}
				}

				// Ignore empty values and the server fields
				if (ContextHelper.isEmpty(value) || property.equalsIgnoreCase("etag") || property.equalsIgnoreCase("link") || property.equalsIgnoreCase("timestamp") || property.equalsIgnoreCase("updated") || property.equalsIgnoreCase("rowkey") || property.equalsIgnoreCase("partitionkey"))
					continue;

				// Each kept property puts its name, type and value under the # keys, with
				// propertydelete# set to false.
				connection.put("propertyname#", property);
				connection.put("propertydatatype#", datatype);
				connection.put("propertyvalue#", value);
				connection.put("propertydelete#", "false");
			}
		}
	}
}
