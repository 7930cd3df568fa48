package PriteNo;

/**
 * Key and salt sizes for password-based key derivation: a key of 16, 24 or 32 bytes goes with a
 * salt of half its size (8, 12 or 16 bytes), as in WinZip AES.
 */
public class KeyParameters {
	private final int keySize;

	public KeyParameters(int keySize) {
		this.keySize = keySize;
	}

	public int getKeySize() {
		return keySize;
	}

	public int getSaltSize() {
		return keySize / 2;
	}
}
