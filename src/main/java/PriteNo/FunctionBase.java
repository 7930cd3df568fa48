package PriteNo;

/**
 * Base of the functions that take a fixed number of arguments and return an object.
 */
abstract class FunctionBase {

	/**
	 * The fewest arguments the function accepts.
	 */
	protected int minArgs;

	protected FunctionBase(int minArgs) {
		this.minArgs = minArgs;
	}

	/**
	 * Computes the function's value from its arguments.
	 */
	protected abstract Object evaluate(String[] args) throws EvaluationException;

	/**
	 * The number of arguments the function takes.
	 */
	public abstract int getArity();
}
