package PriteNo;

/**
 * Raised by rsb:continue to go on with the next pass of the enclosing loop.
 */
public class ContinueException extends FunctionException {

	public ContinueException() {
		super("rsb:continue", "rsb:continue is outside a loop.");
	}
}
