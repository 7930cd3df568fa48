package PriteNo;

import java.util.Arrays;

public class AbstractTableAction { 
	protected FunctionContext store = null;
	protected SchemaColumn connection = null;
	/** The table component; request (queries) and client (actions) are one object. */
	protected HttpComponent request = null;
	protected HttpComponent client = null;
	
	/**
	 * Order matters: the connection item is fetched, inputs are copied into it, then the context
	 * initializer runs on it.
	 */
	protected void initialize(FunctionContext parameters)
	throws FunctionException 
	{
		store = parameters;
		
		connection = parameters.newItem();
		Utils.copyInputs(parameters.getInputs(), connection, false);
		
		ContextInitializer.initialize(parameters, connection);
		client = request = new HttpComponent(connection);
	}
	
	/**
	 * The rsb:info of a table action: its description, the az namespace, the given inputs and the
	 * one output success.
	 */
	protected static String describeAction(String description, String... inputs)
	{
		StringBuffer emitter = new StringBuffer("<rsb:info desc='" + description + "'>" + AzureOpsUtil.namespaceDecl);
		for (String input : inputs)
			emitter.append(input);
		return emitter.append("<output name='success' desc='The result of this action.'/></rsb:info>").toString();
	}

	/**
	 * The value of a required input.
	 *
	 * @throws FunctionException with message, under source, when it is empty.
	 */
	protected static String requireInput(FunctionContext parameters, String name, String source, String message) throws FunctionException
	{
		String value = parameters.getInput(name);
		if (Utils.isNullOrEmpty(value))
			throw ErrorMessages.createError(source, message);
		return value;
	}

	/** One request of a table action, sent through the client. */
	protected interface ClientCall
	{
		void send() throws Exception;
	}

	/**
	 * Prepares the client for the table tableName, sends the request of a table action on it, logs
	 * it under method and pushes success=true. A failure is logged and thrown with the service's
	 * error text.
	 */
	protected void runAction(FunctionContext parameters, String tableName, String method, ClientCall call) throws FunctionException
	{
		// Outside the try block, so the client exists when an error is logged.
		initialize(parameters);
		try {
			this.client.setTableName(tableName);
			call.send();
			AzureOpsUtil.logRequest(parameters, this.client, method);
			parameters.setOutput("success", "true");
			parameters.flushOutput();
		} catch (Exception ex) {
			AzureOpsUtil.logException(parameters, this.client, ex);
			throw new ActionException(AzureOpsUtil.describeFailure(ex, this.client));
		}
	}

	/**
	 * The table client's type code (0 Edm.Binary to 7 Edm.String) of an Edm type name, in any case,
	 * or of a plain type name such as integer (as toEdmType maps it).
	 */
	protected static int convertDataType(String type) throws FunctionException
	{
		String edmType = type.toLowerCase().startsWith("edm.") ? type : toEdmType(type);
		int code = Arrays.asList("edm.binary", "edm.boolean", "edm.datetime", "edm.double", "edm.guid",
				"edm.int32", "edm.int64", "edm.string").indexOf(edmType.toLowerCase());
		if (code < 0)
			throw ErrorMessages.createError("Table Action", ErrorMessages.STRING_TYPE_INVALID_MSG, type);
		return code;
	}
	
	/// <summary>
	/// Convert data type to Edm type.
	/// </summary>
	public static String toEdmType(String type)
	{
		// Null or empty passes through unchanged. Matching ignores case, so "Date" gives
		// Edm.DateTime, and unknown names give Edm.String.
		if (!Utils.isNullOrEmpty(type))
		{
			String typeName = type.toLowerCase();
			if (typeName.equals("double"))
				type = "Edm.Double";
			else if (typeName.equals("boolean"))
				type = "Edm.Boolean";
			else if (typeName.equals("datetime") || typeName.equals("date"))
			    type = "Edm.DateTime";
			else if (typeName.equals("integer"))
				type = "Edm.Int32";
			else if (typeName.equals("long"))
				type = "Edm.Int64";
			else 
				type = "Edm.String";
		}
		return type;
	}
}
