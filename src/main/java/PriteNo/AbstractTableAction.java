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
	 * The table client's type code (0 Edm.Binary to 7 Edm.String) of an Edm type name, in any case.
	 */
	protected static int convertDataType(String type) throws FunctionException
	{
		int code = Arrays.asList("edm.binary", "edm.boolean", "edm.datetime", "edm.double", "edm.guid",
				"edm.int32", "edm.int64", "edm.string").indexOf(type.toLowerCase());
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
