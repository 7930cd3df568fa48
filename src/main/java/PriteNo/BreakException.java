package PriteNo;

/**
 * Ends the rsb:case being run; SelectNode catches it. The script reader has no rsb:break keyword,
 * so no script raises it.
 */
public class BreakException extends FunctionException {

	public BreakException() {
		super("rsb:break", "rsb:break is outside a case or loop.");
	}
}
