package PriteNo;

/**
 * ApiException under the name some callers use; it can also wrap another failure.
 */
public class CoreException extends ApiException {
	public CoreException(int code, String message) {
		super(code, message);
	}

	/** Wraps a failure; the code is 0 (none of its own). */
	public CoreException(Throwable cause) {
		super(0, describe(cause));
		initCause(cause);
	}

	/** The failure's message, or its class name when it has none. */
	public static String describe(Throwable e) {
		return ContextHelper.getErrorMessage(e);
	}
}
