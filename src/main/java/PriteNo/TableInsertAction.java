package PriteNo;

/**
 * Insert a new entity into a specified table.
 */
public class TableInsertAction extends AbstractTableAction implements Operation {

    public String describe() {
        return describeAction("Insert a new entity into a specified table.", AzureOpsUtil.accountInputs,
                AzureOpsUtil.tableInputs, AzureOpsUtil.keyInputs, AzureOpsUtil.propertyInputs);
    }

    public void execute(FunctionContext parameters) throws FunctionException {
        String tableName = requireInput(parameters, "tablename", "Table Insert", ErrorMessages.TABLE_NAME_REQUIRED_MSG);
        String partitionKey = requireInput(parameters, "partitionkey", "Table Insert", ErrorMessages.PARTITION_KEY_REQUIRED_MSG);
        String rowKey = requireInput(parameters, "rowkey", "Table Insert", ErrorMessages.ROW_KEY_REQUIRED_MSG);
        runAction(parameters, tableName, "POST", () -> {
            // The i-th name, type and value describe one property of the new entity.
            int propertyCount = parameters.countOf("propertyname");
            if (propertyCount != parameters.countOf("propertydatatype") || propertyCount != parameters.countOf("propertyvalue"))
                throw ErrorMessages.createError("Table Insert", ErrorMessages.PROPERTY_COUNT_MISMATCH_MSG);
            for (int i = 0; i < propertyCount; i++)
                this.client.addProperty(parameters.getInputAt("propertyname", i),
                        convertDataType(parameters.getInputAt("propertydatatype", i)), parameters.getInputAt("propertyvalue", i));
            // insertEntity sends the keys and the added properties with POST.
            this.client.insertEntity(partitionKey, rowKey);
        });
    }

}
