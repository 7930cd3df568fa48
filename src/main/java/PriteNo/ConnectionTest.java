package PriteNo;

/**
 * Checks that the service accepts the connection's account and key by listing the tables once.
 * Any failure is thrown.
 */
public class ConnectionTest extends AbstractTableAction implements Operation {

    public String describe() {
        return "<rsb:info desc='Lists the tables once to check the account and key.'>" + AzureOpsUtil.accountInputs + "</rsb:info>";
    }

    public void execute(FunctionContext context) throws FunctionException {
        // Outside the try block, so the client exists when an error is logged.
        initialize(context);
        try {
            client.listTables();
            AzureOpsUtil.logRequest(context, client, "GET");
        } catch (Exception exception) {
            AzureOpsUtil.logException(context, client, exception);
            throw new ActionException(AzureOpsUtil.describeFailure(exception, client));
        }
    }
}
