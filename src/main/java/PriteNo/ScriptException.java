package PriteNo;

/**
 * An error in a script element: bad markup found while reading it, or a failure while running it.
 */
public class ScriptException extends FunctionException {

	/**
	 * The element at fault; may be null.
	 */
	ScriptElement element;

	/**
	 * @param keyword The keyword of the element, such as rsb:set.
	 * @param message The error text.
	 * @param element The element at fault.
	 */
	public ScriptException(String keyword, String message, ScriptElement element) {
		super(keyword, message);
		this.element = element;
	}
}
