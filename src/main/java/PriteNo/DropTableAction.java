/*
 * Deletes the table named by the required tablename input. describe lists the account and table
 * inputs, and execute runs a DELETE action that calls the client's deleteTable.
 */
package PriteNo;

/**
 * Delete an existing table.
 */
public class DropTableAction extends AbstractTableAction implements Operation {

    public String describe() {
        return describeAction("Delete an existing table.", AzureOpsUtil.accountInputs, AzureOpsUtil.tableInputs);
    }

    public void execute(FunctionContext parameters) throws FunctionException {
        String tableName = requireInput(parameters, "tablename", "Drop Table", ErrorMessages.TABLE_NAME_REQUIRED_MSG);
        runAction(parameters, tableName, "DELETE", () -> this.client.deleteTable());
    }

}
