package PriteNo;

/**
 * A failure while compressing or decompressing data, with a numeric error code.
 */
public class CompressionException extends Exception {
	private final int code;

	public CompressionException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
