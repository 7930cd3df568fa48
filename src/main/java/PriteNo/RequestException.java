package PriteNo;

/**
 * A failed client request to the TDS server, sent back as an error with its severity.
 */
public class RequestException extends Exception {

	private int severity;

	public RequestException(int severity, String message) {
		super(message);
		this.severity = severity;
	}

	public int getSeverity() {
		return severity;
	}
}
