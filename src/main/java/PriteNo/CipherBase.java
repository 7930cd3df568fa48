package PriteNo;

/**
 * The root of the stream ciphers: transform works on a buffer in place.
 */
public abstract class CipherBase {
	public abstract void transform(byte[] data);
}
