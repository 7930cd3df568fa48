package PriteNo;

/**
 * Specification and implementation of AES ciphers.
 *
 */
public class AesCipherSpec extends SymmetricAlgorithm {

	public AesCipherSpec() {
		// Keys may be 128 to 256 bits in steps of 8, and the block is fixed at 128 bits. The
		// default key is 256 bits.
		legalKeySizes = new KeySizes[] { new KeySizes(128, 256, 8) };
		legalBlockSizes = new KeySizes[] { new KeySizes(128, 128, 0) };
		blockSize = 128;
		feedbackSize = 128;
		keySize = 256;
		mode = 1;
		padding = 1;
	}

	/**
	 * Creates a new AES transform.
	 *
	 * @param key
	 *            The key.
	 * @param iv
	 *            The initialization vector.
	 */
	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
		return new AesEncryptTransform(key, iv, mode, padding);
	}

	/** {@inheritDoc} */
	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
		return new AesDecryptTransform(key, iv, mode, padding);
	}

	/** {@inheritDoc} */
	@Override
	public void generateKey() throws CryptoException {
		// With the default keySize, 256 / 8 = 32 random bytes.
		setKey(RandomSource.nextBytes(keySize / 8));
	}

	/**
	 * Generates a random initialization vector.
	 *
	 * @throws CryptoException
	 *             In case of processing error.
	 */
	@Override
	public void generateIV() throws CryptoException {
		// The IV is one block: 128 / 8 = 16 bytes.
		setIV(RandomSource.nextBytes(blockSize / 8));
	}

	@Override
	public void setKey(byte[] key) throws CryptoException {
		super.setKey(key);
	}

}
