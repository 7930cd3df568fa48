package PriteNo;

/** ApiException under the name some callers use. */
public class CodecException extends ApiException { public CodecException(int code, String message) { super(code, message); } }
