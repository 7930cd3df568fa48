/*
 * Deletes one table entity named by table name, partition key and row key. describe() lists the
 * account, table and key inputs, and execute() reads all three inputs before handing runAction the
 * DELETE.
 */
package PriteNo;

/**
 * Delete an existing entity from a specified table.
 */
public class TableDeleteAction extends AbstractTableAction implements Operation {

    public String describe() {
        return describeAction("Delete an existing entity from a specified table.", AzureOpsUtil.accountInputs,
                AzureOpsUtil.tableInputs, AzureOpsUtil.keyInputs);
    }

    public void execute(FunctionContext parameters) throws FunctionException {
        String tableName = requireInput(parameters, "tablename", "Table Delete", ErrorMessages.TABLE_NAME_REQUIRED_MSG);
        String partitionKey = requireInput(parameters, "partitionkey", "Table Delete", ErrorMessages.PARTITION_KEY_REQUIRED_MSG);
        String rowKey = requireInput(parameters, "rowkey", "Table Delete", ErrorMessages.ROW_KEY_REQUIRED_MSG);
        // All three inputs are read before runAction is called; deleteEntity runs only when
        // runAction invokes the lambda.
        runAction(parameters, tableName, "DELETE", () -> this.client.deleteEntity(partitionKey, rowKey));
    }

}
