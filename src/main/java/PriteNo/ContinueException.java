package PriteNo;

/**
 * Ends the rsb:select being run; SelectNode catches it. The script reader has no rsb:continue
 * keyword, so no script raises it.
 */
public class ContinueException extends FunctionException {

	public ContinueException() {
		super("rsb:continue", "rsb:continue is outside a loop.");
	}
}
