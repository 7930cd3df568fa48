package PriteNo;

/**
 * The AES decryptor that AesCipherSpec hands out: AesBlockCipher as a CryptoTransform.
 */
class AesDecryptTransform extends AesBlockCipher implements CryptoTransform {
	AesDecryptTransform(byte[] key, byte[] iv, int mode, int padding) {
		super(key, iv, mode, padding);
	}

	@Override
	public byte[] transformFinalBlock(byte[] inBuf, int inOffset, int inCount) throws Exception {
		return decrypt(inBuf, inOffset, inCount);
	}
}
