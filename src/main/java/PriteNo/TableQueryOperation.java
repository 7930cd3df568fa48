/*
 * Runs one table query and turns the result into output rows. execute reads the table name, query
 * string, continuation keys, count of rows already returned and metadata flag from the context. It
 * then sets up and runs the request, and either writes each column's name and Edm type as numbered
 * properties or fills the schema with each row's values under a column-name index. Any failure
 * inside the try block is logged and thrown again as TableQueryException.
 */
package PriteNo;

import java.util.HashMap;
import java.util.Vector;

/**
 * Runs a query against a specified table and returns the columns that are found.
 */
public class TableQueryOperation extends AbstractTableAction implements Operation {

    /**
     * Builds the info block from the shared input declarations in AzureOpsUtil; the output name *
     * allows any column to appear.
     */
    public String describe() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<rsb:info desc='Query with a specified table.'>");
        buffer.append(AzureOpsUtil.namespaceDecl);
        buffer.append(AzureOpsUtil.accountInputs);
        buffer.append(AzureOpsUtil.tableInputs);
        buffer.append(AzureOpsUtil.nextKeyInputs);
        buffer.append(AzureOpsUtil.queryInputs);
        buffer.append("<output name='*' desc='Output from this query.'/>");
        buffer.append("</rsb:info>");
        return buffer.toString();
    }

    public void execute(FunctionContext context) throws FunctionException {
        String queryString, nextPartitionKey, nextRowKey, tableName;
        int pushedRows;
        boolean isMetadataQuery;

        tableName = context.getParameter("tablename");

        // Checked before the try block, so a missing table name throws this error directly instead
        // of being wrapped.
        if (ContextHelper.isBlank(tableName)) {
            throw ErrorMessages.createError("Table Query", "The table name must be specified.", new Object[0]);
        }

        queryString = context.getParameter("querystring");
        nextPartitionKey = context.getParameter("nextPartitionKey");
        nextRowKey = context.getParameter("nextRowKey");
        
        // Rows already returned by earlier pages, 0 when absent; this is added to rowCount in the
        // continuation value.
        pushedRows = ContextHelper.parseInt(context.getParameter("pushedRows"), 0);
        
        isMetadataQuery = ContextHelper.parseBoolean(context.getParameter("ismetadataquery"), false);
        
        try {
            initialize(context);
            
            request.setTable(tableName);
            
            if (!ContextHelper.isBlank(queryString)) {
                request.appendQuery("QueryString=" + queryString);
            }
            
            // Continuation keys from an earlier page make the query resume where it stopped; blank
            // keys are left unset.
            if (!ContextHelper.isBlank(nextPartitionKey)) {
                request.setNextPartitionKey(nextPartitionKey);
            }
            
            if (!ContextHelper.isBlank(nextRowKey)) {
                request.setNextRowKey(nextRowKey);
            }
        
            request.execute();
            
            AzureOpsUtil.logRequest(context, request, "GET " + ContextHelper.normalizeText(queryString));
            int rowCount = request.getRowCount();

            // Metadata mode writes no values: for each row it writes propertyname_i and
            // propertytype_i for each column i, with the type converted by toEdmType.
            if (isMetadataQuery) {
                for (int currentRow = 0; currentRow < rowCount; currentRow++) {
                    request.selectRow(currentRow);
                    
                    int columnCount = request.getColumnCount();
                    
                    for (int currentColumn = 0; currentColumn < columnCount; currentColumn++) {
                        String columnName = request.getColumnName(currentColumn);
                        String columnType = toEdmType(request.getColumnType(currentColumn));
                        request.getValue(currentColumn);

                        context.putProperty("propertyname_" + currentColumn, columnName);
                        context.putProperty("propertytype_" + currentColumn, columnType);
                    }

                    context.nextRow();
                }
            } else {
                SchemaColumn schema = context.getSchema();
                // Lookups on the schema ignore case, matching the lowercased names put in the
                // index.
                schema.setCaseInsensitive(true);
                HashMap columnIndexes = new HashMap();

                for (int currentRow = 0; currentRow < rowCount; currentRow++) {
                    Vector rowValues = new Vector();

                    request.selectRow(currentRow);

                    int columnCount = request.getColumnCount();

                    for (int currentColumn = 0; currentColumn < columnCount; currentColumn++) {
                        // The index is built from row 0 only and reused for each row, so later
                        // rows line up only when their columns come in the same order.
                        if (currentRow == 0) {
                            columnIndexes.put(request.getColumnName(currentColumn).toLowerCase(), currentColumn);
                        }
                        rowValues.add(request.getValue(currentColumn));
                    }

                    // Extra columns are numbered after the real ones. Example: with 3 columns and
                    // both keys set, partitionkey is 3, rowkey is 4 and rows@next is 5.
                    int nextColumn = columnCount;
                    
                    String partitionKey = request.getPartitionKey();
                    String rowKey = request.getRowKey();
                    
                    if (!ContextHelper.isBlank(partitionKey)) {
                        if (currentRow == 0) {
                            columnIndexes.put("partitionkey", nextColumn++);
                        }
                        rowValues.add(request.getPartitionKey());
                    }
                    
                    if (!ContextHelper.isBlank(rowKey)) {
                        if (currentRow == 0) {
                            columnIndexes.put("rowkey", nextColumn++);
                        }
                        rowValues.add(request.getRowKey());
                    }
                    
                    if (currentRow == 0 && !ContextHelper.isBlank(request.getNextPartitionKey())) {
                        columnIndexes.put("rows@next", nextColumn++);
                    }
                    
                    // The last row also carries nextPartitionKey|nextRowKey|total, where total is
                    // rowCount plus pushedRows, so 20 rows with pushedRows 40 end in 60. It can be
                    // found by name only when row 0 registered rows@next.
                    if (currentRow == (rowCount - 1)) {
                        rowValues.add(request.getNextPartitionKey() + "|" + request.getNextRowKey() + "|" + (rowCount + pushedRows));
                    }
                    
                    schema.setIndex(columnIndexes);
                    schema.setValues(rowValues);

                    context.nextRow();
                }
            }
        } catch (Exception exception) {
            // Any exception in the try block, including those from the request, is logged with the
            // request and replaced by a TableQueryException built by describeFailure.
            AzureOpsUtil.logException(context, request, exception);
            throw new TableQueryException(AzureOpsUtil.describeFailure(exception, request));
        }
    }

    @Override
    public void onValue(String operation, String inputName, String dataType, String value) {
        //Do nothing.
    }
}
