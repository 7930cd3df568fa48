package PriteNo;

/**
 * A failed table query: the error and the service's error text.
 */
public class TableQueryException extends FunctionException {

	public TableQueryException(String message) {
		super("Table Query", message);
	}
}
