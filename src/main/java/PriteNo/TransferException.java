package PriteNo;

/**
 * A failed file transfer, with a numeric error code.
 */
public class TransferException extends Exception {
	private final int code;

	public TransferException(int code, String message) {
		super(message);
		this.code = code;
	}

	/** Wraps the cause; the code is 0 and the message is the cause's. */
	public TransferException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.code = 0;
	}

	public int getCode() {
		return code;
	}
}
