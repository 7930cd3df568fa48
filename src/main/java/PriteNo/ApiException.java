package PriteNo;

/**
 * The unchecked error of the library parts: a numeric code and a message. StorageException,
 * CodecException, EncodingException, ParseException, CryptoException, KeyDerivationException,
 * CoreException and CodedException are this error under other names.
 */
public class ApiException extends RuntimeException {
	private final int code;

	public ApiException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
