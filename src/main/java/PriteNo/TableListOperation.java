package PriteNo;

/**
 * Lists the tables of the account (operation azureadoListTables): one row with TableName per
 * table, over all pages.
 */
public class TableListOperation extends AbstractTableAction implements Operation {

    public String describe() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<rsb:info desc='Lists the tables of the account.'>");
        buffer.append(AzureOpsUtil.accountInputs);
        buffer.append("<output name='TableName' desc='The name of the table.'/>");
        buffer.append("</rsb:info>");
        return buffer.toString();
    }

    public void execute(FunctionContext context) throws FunctionException {
        // Outside the try block, so the client exists when an error is logged.
        initialize(context);
        try {
            // Each call reads the page after the next table name that the previous one left.
            do {
                request.listTables();
                AzureOpsUtil.logRequest(context, request, "GET");

                for (Object table : request.getTables()) {
                    context.setOutput("TableName", ((TableRecord) table).getName());
                    context.nextRow();
                }
            } while (!ContextHelper.isNullOrEmpty(request.getNextTableName()));
        } catch (Exception exception) {
            AzureOpsUtil.logException(context, request, exception);
            throw new TableQueryException(AzureOpsUtil.describeFailure(exception, request));
        }
    }
}
