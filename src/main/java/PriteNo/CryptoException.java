package PriteNo;

/** ApiException under the name some callers use. */
public class CryptoException extends ApiException { public CryptoException(int code, String message) { super(code, message); } }
