package PriteNo;

class TripleDesCipher
	extends CipherModeBase
{
	private int[] key1 = new int[32];
	private int[] key2 = new int[32];
	private int[] key3;
		
	/**
	 * Key parts are read at offsets 0 and 8. A 24-byte key supplies a third at offset 16;
	 * otherwise key3 reuses key1, which needs a key of at least 16 bytes.
	 */
	TripleDesCipher(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 8, 8, mode, padding);
		
		KeyLoader.loadKey(key, 0, key1);
		KeyLoader.loadKey(key, 8, key2);
		if (key.length == 24)
		{
			key3 = new int[32];
			KeyLoader.loadKey(key, 16, key3);
		}
		else
			key3 = key1;

		canTransformMultipleBlocks = true;
		canReuseTransform = true;
	}
		
	/** Set while decrypt runs. */
	private boolean decrypting;

	@Override
	public byte[] decrypt(byte[] inBuf, int inOffset, int inCount) throws Exception
	{
		decrypting = true;
		try
		{
			return super.decrypt(inBuf, inOffset, inCount);
		} finally
		{
			decrypting = false;
		}
	}

	@Override
	protected void cryptBlock() throws Exception
	{
		// Blocks pass through encryptBlock with the schedules in the order key1, key2, key3.
		// Decrypting in chain modes other than 3 (OFB) and 4 (CFB) takes its inverse,
		// decryptBlock, instead.
		if (decrypting && chainMode != 4 && chainMode != 3)
			BlockCipherHelper.decryptBlock(block, key1, key2, key3);
		else
			BlockCipherHelper.encryptBlock(block, key1, key2, key3);
	}
}
