package PriteNo;

/**
 * Delete an existing table.
 */
public class DropTableAction extends AbstractTableAction implements Operation {

    /**
     * Builds the rsb:info XML listing this action's inputs and its single output.
     */
    public String describe() {
        StringBuffer emitter = new StringBuffer();
        emitter.append("<rsb:info desc='Delete an existing table.'>");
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
            throw ErrorMessages.createError("Drop Table", ErrorMessages.TABLE_NAME_REQUIRED_MSG);

        // Outside the try block, so the client exists when an error is logged.
        initialize(parameters);
        try {
            this.client.setTableName(tableName);
            this.client.deleteTable();
            AzureOpsUtil.logRequest(parameters, this.client, "DELETE");
            parameters.setOutput("success", "true");
            parameters.flushOutput();
        } catch (Exception ex) {
            AzureOpsUtil.logException(parameters, this.client, ex);
            throw new ActionException(Utils.getMessage(ex) + " " + AzureOpsUtil.getErrorMessage(this.client));
        }
    }

}
