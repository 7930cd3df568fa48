/*
 * Updates one entity in a table by changing, removing or adding its properties. execute checks the
 * table and key inputs, then prepares the client with the table and the entity keys. It matches
 * each requested property by name against the client's current properties and edits them in place.
 * Finally it sends one merge and reports success. describe lists the inputs the action accepts.
 */
package PriteNo;

/**
 * Updates an existing entity in a table.
 */
public class TableUpdateAction extends AbstractTableAction implements Operation {

    public String describe() {
        StringBuffer emitter = new StringBuffer();
        emitter.append("<rsb:info desc='Update a existed entity in a specified table.'>");
        emitter.append(AzureOpsUtil.namespaceDecl);

        emitter.append(AzureOpsUtil.accountInputs);
        emitter.append(AzureOpsUtil.tableInputs);
        emitter.append(AzureOpsUtil.keyInputs);
        emitter.append(AzureOpsUtil.propertyInputs);
        emitter.append(AzureOpsUtil.propertyDeleteInput);

        emitter.append("<output name='success' desc='The result of this action.'/>");
        emitter.append("</rsb:info>");

        return emitter.toString();
    }

    public void execute(FunctionContext parameters) throws FunctionException {
        String tableName = parameters.getInput("tablename");
        String partitionKey = parameters.getInput("partitionkey");
        String rowKey = parameters.getInput("rowKey");
        // These checks run before the try block, so their errors reach the caller directly and are
        // not logged through logException.
        if (Utils.isNullOrEmpty(tableName))
            throw ErrorMessages.createError("Table Update", "The table name must be specified.", new Object[]{});

        if (Utils.isNullOrEmpty(partitionKey))
            throw ErrorMessages.createError("Table Update", "The partition key must be specified.", new Object[]{});

        if (Utils.isNullOrEmpty(rowKey))
            throw ErrorMessages.createError("Table Update", "The row key must be specified.", new Object[]{});

        try {
            initialize(parameters);
            this.client.setTableName(tableName);
            this.client.setEntityKeys(partitionKey, rowKey);

            AzureOpsUtil.logRequest(parameters, this.client, "GET");
            // check the property.
            int nameCount = parameters.countOf("propertyname");
            int dataTypeCount = parameters.countOf("propertydatatype");
            int valueCount = parameters.countOf("propertyvalue");
            // Each property needs a name, a data type and a value input, even an empty one, so the
            // three counts must be equal.
            if (nameCount != dataTypeCount
                    || nameCount != valueCount
                    || dataTypeCount != valueCount) {
                throw ErrorMessages.createError("Table Update", "The property count doesn't match.", new Object[]{});
            }

            // check the delete flags.
            int deleteCount = parameters.countOf("propertydelete");
            // A delete flag is also required for every property, so its count must equal the name
            // count.
            if (nameCount != deleteCount) {
                throw ErrorMessages.createError("Table Update", "The property count doesn't match.", new Object[]{});
            }

            String propertyName = null;
            String propertyDataType = null;
            String propertyValue = null;
            boolean isPropertyDelete = false;
            boolean found = false;
            for (int i = 0; i < nameCount; i++) {
                propertyName = parameters.getInputAt("propertyname", i);
                propertyDataType = parameters.getInputAt("propertydatatype",i);
                propertyValue = parameters.getInputAt("propertyvalue",i);
                isPropertyDelete = Utils.toBoolean(parameters.getInputAt("propertydelete",i), false);

                found = false;
                for(int j = 0; j < this.client.getPropertyCount(); j++){
                    // The name match is exact and case-sensitive, and only the first match is
                    // changed.
                    if (propertyName.equals(this.client.getPropertyName(j)))
                    {
                        found = true;
                        if(isPropertyDelete){
                            // The break that follows also keeps the removal from shifting the
                            // indexes that are still being scanned.
                            this.client.removeProperty(j);
                        }
                        else{
                            // An empty type or value leaves the current one unchanged, so a
                            // property can be retyped without resending its value.
                            if(!Utils.isNullOrEmpty(propertyDataType)){
                                this.client.setPropertyType(j, convertDataType(propertyDataType));
                            }
                            if(!Utils.isNullOrEmpty(propertyValue)){
                                this.client.setPropertyValue(j, propertyValue);
                            }
                        }

                        break;
                    }
                }
                // A property that is not found is added even if its delete flag is set. It
                // therefore needs both a type and a value.
                if(found == false){
                    if(Utils.isNullOrEmpty(propertyDataType) || Utils.isNullOrEmpty(propertyValue))
                        throw ErrorMessages.createError("Table Update", "The date type and value are required when adding this property.", new Object[]{});

                    // The type name is turned into a code. For example, "integer" becomes
                    // Edm.Int32, which sits at index 5 of the list, giving 5. An unknown Edm name
                    // throws.
                    this.client.addProperty(propertyName, convertDataType(propertyDataType), propertyValue);
                }
            }

           // All edits go out together in this one merge, after every property has been handled.
           this.client.mergeEntity();
           AzureOpsUtil.logRequest(parameters, this.client, "MERGE");
           parameters.setOutput("success", "true");
           parameters.flushOutput();
        } catch (Exception ex) {
            // Errors raised inside the try, the count checks among them, are logged and then
            // thrown again as an ActionException that carries the service's failure text.
            AzureOpsUtil.logException(parameters, this.client, ex);
            throw new ActionException(AzureOpsUtil.describeFailure(ex, this.client));
        }
    }

}
