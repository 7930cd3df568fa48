/*
 * Describes the create-table action and runs it: execute reads the required tablename input, then
 * gives runAction a POST step that calls the client's createTable.
 */
package PriteNo;

/**
 * Create a new table.
 */
public class CreateTableAction extends AbstractTableAction implements Operation {

    public String describe() {
        return describeAction("Create a new table.", AzureOpsUtil.accountInputs, AzureOpsUtil.tableInputs);
    }

    public void execute(FunctionContext parameters) throws FunctionException {
        String tableName = requireInput(parameters, "tablename", "Create Table", ErrorMessages.TABLE_NAME_REQUIRED_MSG);
        // The lambda runs inside runAction, so the client is used only after the table name has
        // been read.
        runAction(parameters, tableName, "POST", () -> {
            // createTable posts the table name to /Tables.
            this.client.createTable();
        });
    }

}
