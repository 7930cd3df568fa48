package PriteNo;

/**
 * The AES encryptor that AesCipherSpec hands out: KeyedCipherMode as a CryptoTransform.
 */
class AesEncryptTransform extends KeyedCipherMode implements CryptoTransform {
	AesEncryptTransform(byte[] key, byte[] iv, int mode, int padding) {
		super(key, iv, mode, padding);
	}

	@Override
	public byte[] transformFinalBlock(byte[] inBuf, int inOffset, int inCount) throws Exception {
		return encrypt(inBuf, inOffset, inCount);
	}
}
