package PriteNo;

/** ApiException under the name some callers use. */
public class KeyDerivationException extends ApiException { public KeyDerivationException(int code, String message) { super(code, message); } }
