package PriteNo;

/** ApiException under the name some callers use. */
public class ParseException extends ApiException { public ParseException(int code, String message) { super(code, message); } }
