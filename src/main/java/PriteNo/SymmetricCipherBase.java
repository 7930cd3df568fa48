package PriteNo;

import java.util.Arrays;

/**
 * The state and mode dispatch of a block cipher transform, and its decrypt side. Chain modes
 * (the .NET CipherMode numbers): 1 CBC, 2 ECB, 3 OFB (8-bit OFB when the feedback size is below
 * the block size), 4 CFB, 5 CTS. Padding modes: 1 none, 2 PKCS#7, 3 zeros, 4 ANSI X.923,
 * 5 ISO 10126. The encrypt routines are in CipherModeBase; cryptBlock transforms block in place.
 */
abstract class SymmetricCipherBase {
	protected byte[] block;
	protected int blockSize;
	protected int feedbackSize;
	protected byte[] iv;
	protected int chainMode;
	protected int paddingMode;
	protected boolean streamMode;
	protected boolean canTransformMultipleBlocks;
	protected boolean canReuseTransform;

	/** Bytes of the last two (partial) blocks left by encryptFullBlocks for CTS, and their count. */
	protected byte[] paddedTail;
	protected int tailLength;

	/** Sizes are in bytes; the IV is copied, since the modes advance it as they go. */
	protected SymmetricCipherBase(byte[] iv, int blockSize, int feedbackSize, int chainMode, int paddingMode) {
		this.iv = iv.clone();
		this.blockSize = blockSize;
		this.feedbackSize = feedbackSize;
		this.chainMode = chainMode;
		this.paddingMode = paddingMode;
		this.block = new byte[blockSize];
	}

	protected abstract void cryptBlock() throws Exception;

	protected abstract void encryptEcb(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset) throws Exception;

	protected abstract void encryptCbc(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset) throws Exception;

	protected abstract void encryptOfb(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset) throws Exception;

	protected abstract void encryptSingleByteFeedback(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset) throws Exception;

	protected abstract void encryptCfb(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset) throws Exception;

	protected abstract void encryptStream(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset) throws Exception;

	/** Encrypts whole blocks (a short last one in modes 3 and 4) with no padding. */
	protected void processBlocks(byte[] inBuf, int inOff, int count, byte[] outBuf, int outOff) throws Exception {
		switch (chainMode) {
		case 1:
			encryptCbc(inBuf, inOff, count, outBuf, outOff);
			break;
		case 2:
			encryptEcb(inBuf, inOff, count, outBuf, outOff);
			break;
		case 3:
			if (feedbackSize < blockSize)
				encryptSingleByteFeedback(inBuf, inOff, count, outBuf, outOff);
			else
				encryptOfb(inBuf, inOff, count, outBuf, outOff);
			break;
		case 4:
			encryptCfb(inBuf, inOff, count, outBuf, outOff);
			break;
		default:
			throw new Exception("Chain mode " + chainMode + " cannot process blocks one by one.");
		}
	}

	/** Decrypts whole blocks with no unpadding; the counterpart of processBlocks. */
	protected void decryptBlocks(byte[] inBuf, int inOff, int count, byte[] outBuf, int outOff) throws Exception {
		if (chainMode == 1)
			decryptCbc(inBuf, inOff, count, outBuf, outOff);
		else if (chainMode == 4)
			decryptCfb(inBuf, inOff, count, outBuf, outOff);
		else
			// ECB applies the (decrypting) block function; OFB is its own inverse.
			processBlocks(inBuf, inOff, count, outBuf, outOff);
	}

	/**
	 * CBC over all but the last two blocks (the last one may be partial); those tailLength bytes
	 * are left in paddedTail. Returns the number of bytes written.
	 */
	protected int encryptFullBlocks(byte[] inBuf, int inOff, int inCount, byte[] outBuf, int outOff) throws Exception {
		int full = inCount > blockSize ? (inCount - blockSize - 1) / blockSize * blockSize : 0;
		if (full > 0)
			encryptCbc(inBuf, inOff, full, outBuf, outOff);
		tailLength = inCount - full;
		paddedTail = new byte[2 * blockSize];
		System.arraycopy(inBuf, inOff + full, paddedTail, 0, Math.min(tailLength, paddedTail.length));
		return full;
	}

	/** Decrypts a whole message and removes the padding that encrypt added. */
	public byte[] decrypt(byte[] inBuf, int inOffset, int inCount) throws Exception {
		if (inOffset + inCount > inBuf.length)
			throw new Exception("Offset and length combination goes beyond bounds of array.");
		if (chainMode == 5)
			return decryptCts(inBuf, inOffset, inCount);
		byte[] out = new byte[inCount];
		boolean padded = chainMode != 3 && chainMode != 4;
		if (padded && inCount % blockSize != 0)
			throw new Exception("Length of the data to decrypt is invalid.");
		decryptBlocks(inBuf, inOffset, inCount, out, 0);
		if (!padded || paddingMode == 1 || paddingMode == 3)
			return out;
		// Modes 2, 4 and 5 end with the pad length; 2 repeats it, 4 has zeros before it.
		int n = inCount == 0 ? 0 : out[inCount - 1] & 0xff;
		if (n < 1 || n > blockSize)
			throw new Exception("Padding is invalid and cannot be removed.");
		for (int i = inCount - n; i < inCount - 1; i++)
			if ((paddingMode == 2 && out[i] != n) || (paddingMode == 4 && out[i] != 0))
				throw new Exception("Padding is invalid and cannot be removed.");
		return Arrays.copyOf(out, inCount - n);
	}

	private void decryptCbc(byte[] inBuf, int inOff, int count, byte[] outBuf, int outOff) throws Exception {
		for (; count > 0; count -= blockSize) {
			byte[] cipherBlock = Arrays.copyOfRange(inBuf, inOff, inOff + blockSize);
			System.arraycopy(cipherBlock, 0, block, 0, blockSize);
			cryptBlock();
			for (int i = 0; i < blockSize; i++)
				outBuf[outOff++] = (byte) (block[i] ^ iv[i]);
			// The ciphertext block chains into the next one, also across calls.
			iv = cipherBlock;
			inOff += blockSize;
		}
	}

	private void decryptCfb(byte[] inBuf, int inOff, int count, byte[] outBuf, int outOff) throws Exception {
		System.arraycopy(iv, 0, block, 0, blockSize);
		while (count > 0) {
			cryptBlock();
			int n = Math.min(count, blockSize);
			for (int i = 0; i < n; i++) {
				byte c = inBuf[inOff++];
				outBuf[outOff++] = (byte) (block[i] ^ c);
				// The ciphertext is the feedback, as in encryptCfb.
				block[i] = c;
			}
			count -= n;
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	/** Undoes encryptCts: CBC blocks, then the swapped last block and the stolen partial one. */
	private byte[] decryptCts(byte[] inBuf, int inOff, int inCount) throws Exception {
		if (inCount <= blockSize)
			throw new Exception("CTS require the ciphertext to be longer than one block.");
		int full = (inCount - blockSize - 1) / blockSize * blockSize;
		int m = inCount - full - blockSize;
		byte[] out = new byte[inCount];
		decryptCbc(inBuf, inOff, full, out, 0);

		// The full block after the CBC part decrypts to the zero-padded last plaintext XOR the
		// previous ciphertext block, whose first m bytes follow it.
		System.arraycopy(inBuf, inOff + full, block, 0, blockSize);
		cryptBlock();
		byte[] prev = block.clone();
		System.arraycopy(inBuf, inOff + full + blockSize, prev, 0, m);
		for (int i = 0; i < m; i++)
			out[full + blockSize + i] = (byte) (block[i] ^ prev[i]);

		System.arraycopy(prev, 0, block, 0, blockSize);
		cryptBlock();
		for (int i = 0; i < blockSize; i++)
			out[full + i] = (byte) (block[i] ^ iv[i]);
		iv = prev;
		return out;
	}
}
