package PriteNo;

/**
 * Thrown on a write to an item that is not writable.
 */
public class ReadOnlyItemException extends FunctionException {

	public ReadOnlyItemException() {
		super("rsb:item", "The item is read-only.");
	}
}
