package PriteNo;

/**
 * Create a new table.
 */
public class CreateTableAction extends AbstractTableAction implements Operation {

    /**
     * Builds the rsb:info XML listing this action's inputs and its single output.
     */
    public String describe() {
        StringBuffer emitter = new StringBuffer();
        emitter.append("<rsb:info desc='Create a new table.'>");
        emitter.append(AzureOpsUtil.namespaceDecl);

        emitter.append(AzureOpsUtil.accountInputs);
        emitter.append(AzureOpsUtil.tableInputs);

        emitter.append("<output name='success' desc='The result of this action.'/>");
        emitter.append("</rsb:info>");

        return emitter.toString();
    }

    public void execute(FunctionContext parameters) throws FunctionException {
        String tableName = parameters.getInput("tablename");
        if (Utils.isNullOrEmpty(tableName))
            throw ErrorMessages.createError("Create Table", ErrorMessages.TABLE_NAME_REQUIRED_MSG);

        // Outside the try block, so the client exists when an error is logged.
        initialize(parameters);
        try {
            this.client.setTableName(tableName);
            // insertEntity creates the table named by the table name (POST /Tables).
            this.client.insertEntity();
            AzureOpsUtil.logRequest(parameters, this.client, "POST");
            parameters.setOutput("success", "true");
            parameters.flushOutput();
        } catch (Exception ex) {
            AzureOpsUtil.logException(parameters, this.client, ex);
            throw new ActionException(Utils.getMessage(ex) + " " + AzureOpsUtil.getErrorMessage(this.client));
        }
    }

}
