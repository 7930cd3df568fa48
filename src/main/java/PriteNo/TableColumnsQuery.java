/*
 * Lists a table's columns by sampling its rows. Two fixed key columns are written first. A
 * TableQueryOperation then runs in metadata mode with this object as its consumer, and accept
 * collects each property name with its reported type. After the query, each discovered name
 * becomes another output row, with its Edm type mapped to a system type unless type detection is
 * turned off. discoveredTypes is filled only during runOperation, so that call must finish before
 * addDiscoveredColumns runs.
 */
package PriteNo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Returns the columns for a specified table.
 */
public class TableColumnsQuery extends AbstractTableAction implements Operation, ItemConsumer {

    /**
     * Maps each property name to the Edm type from the first row that reported it. Hashtable keeps
     * no fixed order, so discovered columns come out in no set order.
     */
    private Hashtable<String, String> discoveredTypes = new Hashtable<>();

    /**
     * Compared in lowercase; any value other than none turns on type mapping.
     */
    private String typeDetectionScheme = "rowscan"; // can also be "none". default: rowscan
    
    public String describe() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<rsb:info                     desc='Returns the columns for a specified table.'>");
        buffer.append("<input name='tablename'       desc='The name of the table being searched.' required='true' />");
        buffer.append("<input name='*'               desc='Various connection string properties may change' />");
        buffer.append("<output name='ColumnName'                 desc='The column name the user sees. For example: Address_Country.' />");
        buffer.append("<output name='SystemDataType'             desc='The column type used by sqlite. For example: string.' />");
        buffer.append("<output name='IsKey'                      desc='Boolean indicating if the column is a key.' />");
        buffer.append("<output name='IsReadOnly'                 desc='Boolean indicating if the column is read only.' />");
        buffer.append("</rsb:info>");
        
        return buffer.toString();
    }

    public void execute(FunctionContext context) throws FunctionException {
        initialize(context);
        
        // Connection settings come from the language service's _connection item; the scheme and
        // scan depth below are read from it.
        SchemaColumn connectionInfo = ((LanguageService) context.getService("language.service")).getItem("_connection");
        
        connection.setParameter("table", context.getParameter("tablename"));
        
        if (!ContextHelper.isBlank(connectionInfo.getValue("typedetectionscheme"))) {
            typeDetectionScheme = connectionInfo.getValue("typedetectionscheme").toLowerCase();
        }
        
        // 50 is the fallback passed to parseInt. The depth becomes the $top limit, so 50 gives
        // $top=50 and only that many rows are sampled.
        int rowScanDepth = ContextHelper.parseInt(connectionInfo.getValue("rowscandepth"), 50);
        
        if (rowScanDepth < 1) {
            throw ErrorMessages.createError("List Table Columns", "RowScanDepth must be greater than 0", new Object[0]);
        }
        
        connection.setParameter("querystring", "$top=" + rowScanDepth);
        connection.setParameter("ismetadataquery", "true");
        
        // Key columns go into store before the query runs, so they always come out as the first
        // two rows.
        addKeyColumns();
        
        context.runOperation(new TableQueryOperation(), connection, this);
        
        addDiscoveredColumns();
    }

    private void addKeyColumns() throws FunctionException{
        // PartitionKey and RowKey are written as fixed non-nullable string keys, and nextRow
        // closes each row.
        store.put("columnname", "PartitionKey");
        store.put("iskey", "true");
        store.put("isreadonly", "false");
        store.put("datasourcedatatype", "Edm.String");
        store.put("systemdatatype", "string");
        store.put("IsDbGenerated", "false");
        store.put("IsOwnedByDB", "false");
        store.put("IsNullable", "false");
        store.put("description", "The partition key for the record.");
        
        store.nextRow();
        
        store.put("columnname", "RowKey");
        store.put("iskey", "true");
        store.put("isreadonly", "false");
        store.put("datasourcedatatype", "Edm.String");
        store.put("systemdatatype", "string");
        store.put("IsDbGenerated", "false");
        store.put("IsOwnedByDB", "false");
        store.put("IsNullable", "false");
        store.put("description", "The row key for the record.");
        
        store.nextRow();
    }

    private void addDiscoveredColumns() throws FunctionException {
        Enumeration enumeration = discoveredTypes.keys();
        
        while (enumeration.hasMoreElements()) {
            String column = enumeration.nextElement().toString();
            String dataType = discoveredTypes.get(column);
            
            store.put("ColumnName", column);
            store.put("IsKey", "false");
            store.put("IsReadOnly", "false");
            
            store.put("DataSourceDataType", dataType);
            store.put("IsDbGenerated", "false");
            store.put("IsNullable", "true");
            store.put("description", "The " + column + " field.");

            // With the scheme set to none, every column reports string. Edm.Binary and Edm.Boolean
            // must match exactly, the other names match ignoring case, and unknown types fall back
            // to string. Example: Edm.Int64 becomes long.
            if (!typeDetectionScheme.toLowerCase().equals("none")) {
                if (dataType.equals("Edm.Binary")) {
                    store.put("SystemDataType", "string");
                } else if (dataType.equals("Edm.Boolean")) {
                    store.put("SystemDataType", "boolean");
                } else if (dataType.equalsIgnoreCase("Edm.DateTime")) {
                	 store.put("SystemDataType", "datetime");
                } else if (dataType.equalsIgnoreCase("Edm.Double")) {
                    store.put("SystemDataType", "double");
                } else if (dataType.equalsIgnoreCase("Edm.Guid")) {
                    store.put("SystemDataType", "string");
                } else if (dataType.equalsIgnoreCase("Edm.Int32")) {
                    store.put("SystemDataType", "integer");
                }  else if (dataType.equalsIgnoreCase("Edm.Int64")) {
                    store.put("SystemDataType", "long");
                } else {
                    store.put("SystemDataType", "string");
                }   
            } else {
                store.put("SystemDataType", "string");
            }

            store.nextRow();
        }
    }

    /**
     * Takes each row passed to this consumer. Each az:propertyname_N key holds a column name whose
     * type is under az:propertytype_N with the same suffix, so az:propertyname_3 pairs with
     * az:propertytype_3. A name keeps the type from its first appearance.
     */
    public void accept(SchemaColumn row) throws FunctionException {
        for(String key:row.getNames("az:propertyname_*")) {
            String propName = row.getValue(key);
            String suffix = key.substring(key.lastIndexOf("_") + 1, key.length());

            if(!discoveredTypes.containsKey(propName)) {
                discoveredTypes.put(propName, row.getValue("az:propertytype_" + suffix));
            }
        }
    }

}
