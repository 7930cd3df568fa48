package PriteNo;

/** ApiException under the name some callers use. */
public class StorageException extends ApiException { public StorageException(int code, String message) { super(code, message); } }
