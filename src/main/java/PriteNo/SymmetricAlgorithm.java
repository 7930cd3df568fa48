package PriteNo;

/**
 * A symmetric algorithm descriptor: legal sizes (bits), current sizes, chain mode and padding mode
 * (numbered as in SymmetricCipherBase), the key and IV, and factories for its transforms.
 */
public abstract class SymmetricAlgorithm {
	protected KeySizes[] legalKeySizes;
	protected KeySizes[] legalBlockSizes;
	protected int blockSize;
	protected int feedbackSize;
	protected int keySize;
	protected int mode;
	protected int padding;
	protected byte[] key;
	protected byte[] iv;

	public abstract CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract void generateKey() throws CryptoException;

	public abstract void generateIV() throws CryptoException;

	/** Sets the key; its length must be one of legalKeySizes, and it becomes keySize. */
	public void setKey(byte[] key) throws CryptoException {
		int bits = key.length * 8;
		boolean legal = false;
		for (KeySizes sizes : legalKeySizes)
			legal |= sizes.contains(bits);
		if (!legal)
			throw new CryptoException(2801, "Specified key is not a valid size for this algorithm.");
		this.key = key.clone();
		keySize = bits;
	}

	public void setIV(byte[] iv) {
		this.iv = iv.clone();
	}
}
