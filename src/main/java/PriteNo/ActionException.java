package PriteNo;

/**
 * A failed table action (insert, update, delete, create or drop): the error and the service's
 * error text.
 */
public class ActionException extends FunctionException {

	public ActionException(String message) {
		super("Table Action", message);
	}
}
