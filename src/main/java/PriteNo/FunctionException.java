package PriteNo;

/**
 * The checked error of the script functions and table operations: the label of what failed (an
 * operation, a keyword such as rsb:item, a function name) and the message.
 */
public class FunctionException extends Exception {

	/**
	 * The label of what failed, such as "Table Query".
	 */
	public final String source;

	public FunctionException(String source, String message) {
		super(message);
		this.source = source;
	}
}
