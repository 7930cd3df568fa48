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
	TripleDesCipher(byte[] keyString, byte[] iv, int mode, int features)
	{
		super(iv, 8, 8, mode, features);
		
		KeyLoader.loadKey(keyString, 0, key1);
		KeyLoader.loadKey(keyString, 8, key2);
		if (keyString.length == 24)
		{
			key3 = new int[32];
			KeyLoader.loadKey(keyString, 16, key3);
		}
		else
			key3 = key1;

		canTransformMultipleBlocks = true;
		canReuseTransform = true;
	}
		
	@Override
	protected void cryptBlock() throws Exception
	{
		// Every block passes through encryptBlock with the schedules in the order key1, key2,
		// key3.
		BlockCipherHelper.encryptBlock(block, key1, key2, key3);
	}
}
