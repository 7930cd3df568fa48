package PriteNo;

/**
 * A failure on a framed connection.
 */
public class ConnectionException extends Exception {
	public ConnectionException(String message) {
		super(message);
	}
}
