package PriteNo;

/**
 * Raised by rsb:break to leave the enclosing case or loop.
 */
public class BreakException extends FunctionException {

	public BreakException() {
		super("rsb:break", "rsb:break is outside a case or loop.");
	}
}
