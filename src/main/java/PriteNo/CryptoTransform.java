package PriteNo;

/**
 * A cipher transform as the algorithm descriptors hand it out: one call turns a whole message into
 * its result (encrypted and padded, or decrypted and unpadded).
 */
public interface CryptoTransform {
	byte[] transformFinalBlock(byte[] inBuf, int inOffset, int inCount) throws Exception;
}
