package PriteNo;

/**
 * Insert a new entity into a specified table.
 */
public class TableInsertAction extends AbstractTableAction implements Operation {

    /**
     * Builds the rsb:info XML listing this action's inputs and its single output.
     */
    public String describe() {
        StringBuffer emitter = new StringBuffer();
        emitter.append("<rsb:info desc='Insert a new entity into a specified table.'>");
        emitter.append(AzureOpsUtil.namespaceDecl);

        emitter.append(AzureOpsUtil.accountInputs);
        emitter.append(AzureOpsUtil.tableInputs);
        emitter.append(AzureOpsUtil.keyInputs);
        emitter.append(AzureOpsUtil.propertyInputs);

        emitter.append("<output name='success' desc='The result of this action.'/>");
        emitter.append("</rsb:info>");

        return emitter.toString();
    }

    public void execute(FunctionContext parameters) throws FunctionException {
        String tableName = parameters.getInput("tablename");
        if (Utils.isNullOrEmpty(tableName))
            throw ErrorMessages.createError("Table Insert", ErrorMessages.TABLE_NAME_REQUIRED_MSG);
        String partitionKey = parameters.getInput("partitionkey");
        String rowKey = parameters.getInput("rowkey");
        if (Utils.isNullOrEmpty(partitionKey))
            throw ErrorMessages.createError("Table Insert", ErrorMessages.PARTITION_KEY_REQUIRED_MSG);
        if (Utils.isNullOrEmpty(rowKey))
            throw ErrorMessages.createError("Table Insert", ErrorMessages.ROW_KEY_REQUIRED_MSG);

        // Outside the try block, so the client exists when an error is logged.
        initialize(parameters);
        try {
            this.client.setTableName(tableName);
            // The i-th name, type and value describe one property of the new entity.
            int propertyCount = parameters.countOf("propertyname");
            if (propertyCount != parameters.countOf("propertydatatype") || propertyCount != parameters.countOf("propertyvalue"))
                throw ErrorMessages.createError("Table Insert", ErrorMessages.PROPERTY_COUNT_MISMATCH_MSG);
            for (int i = 0; i < propertyCount; i++)
                this.client.addProperty(parameters.getInputAt("propertyname", i),
                        convertDataType(parameters.getInputAt("propertydatatype", i)), parameters.getInputAt("propertyvalue", i));
            // getEntity sends the keys and the added properties with POST.
            this.client.getEntity(partitionKey, rowKey);
            AzureOpsUtil.logRequest(parameters, this.client, "POST");
            parameters.setOutput("success", "true");
            parameters.flushOutput();
        } catch (Exception ex) {
            AzureOpsUtil.logException(parameters, this.client, ex);
            throw new ActionException(Utils.getMessage(ex) + " " + AzureOpsUtil.getErrorMessage(this.client));
        }
    }

}
