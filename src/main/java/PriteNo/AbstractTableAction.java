package PriteNo;

public class AbstractTableAction { 
	protected FunctionContext store = null;
	protected SchemaColumn connection = null;
	
	/**
	 * Order matters: the connection item is fetched, inputs are copied into it, then the context
	 * initializer runs on it.
	 */
	protected void initialize(FunctionContext parameters)
	throws FunctionException 
	{
		store = parameters;
		
		connection = parameters.getItem();
		Utils.copyInputs(parameters.getInputs(), connection, false);
		
		ContextInitializer.initialize(parameters, connection);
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
