package PriteNo;

/** ApiException under the name some callers use. */
public class CodedException extends ApiException { public CodedException(int code, String message) { super(code, message); } }
