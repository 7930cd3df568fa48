package PriteNo;

/** ApiException under the name some callers use. */
public class EncodingException extends ApiException { public EncodingException(int code, String message) { super(code, message); } }
