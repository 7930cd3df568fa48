package PriteNo;

/**
 * Base of the SQL scalar functions that need only their arguments, not the row.
 */
public abstract class BaseFunction extends ResolverBase {

	/**
	 * Computes the function's value from its evaluated arguments.
	 */
	public abstract String evaluate(String[] args) throws FunctionException;

	@Override
	public String resolve(SchemaColumn row, FunctionNode function, String[] inputs, String[] outputs) throws FunctionException {
		return evaluate(inputs);
	}
}
