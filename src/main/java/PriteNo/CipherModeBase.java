package PriteNo;

/// <summary>
/// The base class for chaining mode implementations providing the common
/// properties and methods shared accross the different mode types.
/// </summary>
abstract class CipherModeBase extends SymmetricCipherBase {
    protected CipherModeBase(byte[] iv, int blockSize, int feedbackSize, int chainMode, int paddingMode) {
        super(iv, blockSize, feedbackSize, chainMode, paddingMode);
    }

    // Primitive(internal) encryption routines. These operate directly on the byte[]
    // of each block, with cryptBlock() supplied by the concrete algorithm.
    /// <summary>
    /// Internal routine to handle encryption in ECB mode. This operates
    /// on the raw byte array input using the class members key and algo data to drive
    /// the cryptographic transformation.
    /// </summary>
    @Override
    protected void encryptEcb(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset)
            throws Exception {
        // Each pass consumes exactly blockSize bytes, so inByteCount should be a whole number of
        // blocks.
        while (inByteCount > 0) {
            System.arraycopy(inBuf, inOff, block, 0, blockSize);
            inOff += blockSize;
            // Now encrypt the block buffer.
            cryptBlock();

            // Copy to the output.
            System.arraycopy(block, 0, outBuf, outBufOffset, blockSize);
            outBufOffset += blockSize;
            inByteCount -= blockSize;
        }
    }

    /// <summary>
    /// Internal routine to handle encryption in CBC mode. This operates
    /// on the raw byte array input using the class members key and algo data to drive
    /// the cryptographic transformation.
    /// </summary>
    @Override
    protected void encryptCbc(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset)
            throws Exception {
        // Copy the IV to the block buffer.
        System.arraycopy(iv, 0, block, 0, blockSize);

        // block carries the previous ciphertext, starting with the IV, so each plaintext block is
        // XORed with the one before it.
        while (inByteCount > 0) {
            for (int i = 0; i < blockSize; i++) {
                // Do a xor first.
                block[i] ^= inBuf[inOff++];
            }

            // Now encrypt the block buffer.
            cryptBlock();

            // Copy the block to the output.
            System.arraycopy(block, 0, outBuf, outBufOffset, blockSize);
            outBufOffset += blockSize;
            inByteCount -= blockSize;
        }

        // The last ciphertext block becomes the IV, so a later call continues the same chain.
        System.arraycopy(block, 0, iv, 0, blockSize);
    }

    /// <summary>
    /// Internal routine to handle encryption in OFB mode. This operates
    /// on the raw byte array input using the class members key and algo data to drive
    /// the cryptographic transformation.
    /// </summary>
    @Override
    protected void encryptOfb(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset)
            throws Exception {
        int count = 0;

        // Copy the IV to the block buffer.
        System.arraycopy(iv, 0, block, 0, blockSize);

        // Input is never fed back into block, so a short final block just uses the first count
        // keystream bytes.
        while (inByteCount > 0) {
            cryptBlock();

            count = Math.min(inByteCount, blockSize);
            for (int i = 0; i < count; i++) {
                outBuf[outBufOffset++] = (byte)(block[i] ^ inBuf[inOff++]);
                inByteCount--;
            }
        }

        // Keeps the keystream register so the next call continues from it.
        System.arraycopy(block, 0, iv, 0, blockSize);
    }

    /// <summary>
    /// Internal routine to handle encryption in a byte-wise feedback mode. This operates
    /// on the raw byte array input using the class members key and algo data to drive
    /// the cryptographic transformation.
    /// </summary>
    @Override
    protected void encryptSingleByteFeedback(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset)
            throws Exception {
        // Copy the IV to the block buffer.
        System.arraycopy(iv, 0, block, 0, blockSize);
        byte[] copyFirst = new byte[blockSize];

        while (inByteCount > 0) {
            // cryptBlock overwrites block in place, so the register is saved first for the
            // one-byte shift below.
            System.arraycopy(block, 0, copyFirst, 0, blockSize);
            cryptBlock();

            // Xor the first encrypted byte with one input byte.
            outBuf[outBufOffset++] = (byte)(block[0] ^ inBuf[inOff++]);
            inByteCount--;

            // Shift the register left by one byte and feed the encrypted byte in at the end.
            block[blockSize - 1] = block[0];
            System.arraycopy(copyFirst, 1, block, 0, blockSize - 1);
        }

        System.arraycopy(block, 0, iv, 0, blockSize);
    }

    /// <summary>
    /// Internal routine to handle encryption in full-block CFB mode. This operates
    /// on the raw byte array input using the class members key and algo data to drive
    /// the cryptographic transformation.
    /// </summary>
    @Override
    protected void encryptCfb(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset)
            throws Exception {
        // Copy the IV to the block buffer.
        System.arraycopy(iv, 0, block, 0, blockSize);

        while (inByteCount > 0) {
            cryptBlock();

            // Ciphertext is written back into block and feeds the next cryptBlock. A short final
            // block is allowed.
            int count = Math.min(inByteCount, blockSize);
            for (int i = 0; i < count; i++) {
                // Do a xor first.
                block[i] = (byte)(block[i] ^ inBuf[inOff++]);
                // The ciphertext is also kept in the block buffer as feedback.
                outBuf[outBufOffset++] = block[i];

                inByteCount--;
            }
        }

        System.arraycopy(block, 0, iv, 0, blockSize);
    }

    /// <summary>
    /// Internal routine for stream mode: the whole input is transformed
    /// in a single call to cryptBlock.
    /// </summary>
    @Override
    protected void encryptStream(byte[] inBuf, int inOff, int inByteCount, byte[] outBuf, int outBufOffset)
            throws Exception {
        // block is resized to the whole input so one cryptBlock call covers everything. It is
        // reallocated only when the length changes.
        if (block == null || block.length != inByteCount)
            block = new byte[inByteCount];

        System.arraycopy(inBuf, inOff, block, 0, inByteCount);

        cryptBlock();
        // Copy to the output.
        System.arraycopy(block, 0, outBuf, outBufOffset, inByteCount);
    }

    // Ciphertext stealing variant of CBC: the full blocks are encrypted with normal CBC,
    // the final partial block is zero-padded and encrypted, and only the leading bytes
    // of the previous ciphertext block are kept.
    protected byte[] encryptCts(byte[] inputBuffer, int inputOffset, int inputCount)
            throws Exception {
        // Run normal cbc on the full blocks.
        byte[] result = new byte[inputCount];
        // retIndex is the number of bytes the full-block pass wrote. The remaining tailLength
        // bytes are left in paddedTail.
        int retIndex = encryptFullBlocks(inputBuffer, inputOffset, inputCount, result, 0);

        // In order for CTS to be used the plaintext must be longer than one block.
        // The last two blocks are left in paddedTail after the full-block pass.
        if (tailLength > blockSize) {
            byte[] prevBlock = new byte[blockSize];
            encryptCbc(paddedTail, 0, blockSize, prevBlock, 0);

            // Pad the last partial block with zeros then encrypt it.
            for (int p = tailLength; p < paddedTail.length; p++)
                paddedTail[p] = 0x00;

            byte[] lastBlock = new byte[blockSize];
            // The previous encryptCbc call saved prevBlock as iv, so this block chains from it.
            encryptCbc(paddedTail, blockSize, blockSize, lastBlock, 0);

            // Rebuild array: [block1..n-1]+NBlocka+NBlockb[leading bytes]
            byte[] ciphertext = new byte[retIndex + tailLength];
            System.arraycopy(result, 0, ciphertext, 0, retIndex);
            System.arraycopy(lastBlock, 0, ciphertext, retIndex, lastBlock.length);
            System.arraycopy(prevBlock, 0, ciphertext, retIndex + lastBlock.length, tailLength - blockSize);

            result = ciphertext;
        } else
            throw new Exception("CTS require the plaintext to be longer than one block.");

        return result;
    }

    /// <summary>
    /// The subclass' required cryptographic routine used with input from
    /// the mode routines.
    /// </summary>
    protected abstract void cryptBlock()
            throws Exception;

    // Encrypt call that does handling of padding.
    public byte[] encrypt(byte[] inBuf, int inOffset, int inCount)
            throws Exception {
        if (inOffset + inCount > inBuf.length)
            throw new Exception("Offset and length combination goes beyond bounds of array.");

        // Used for only stream mode to avoid padding.
        if (streamMode) {
            byte[] noPadding = new byte[inCount];
            encryptStream(inBuf, inOffset, inCount, noPadding, 0);
            return noPadding;
        }

        // Chain mode 5 uses ciphertext stealing.
        if (chainMode == 5) return encryptCts(inBuf, inOffset, inCount);

        // For example, blockSize 8 and inCount 13 give a remainder of 5.
        int remainder = inCount % blockSize;

        // Chain modes 3 and 4 are not padded.
        if (chainMode != 4 && chainMode != 3) {
            // Padding mode 1 means no padding.
            if (remainder > 0 && paddingMode == 1)
                throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");

            if (paddingMode != 1) {
                // Because remainder is below blockSize, padded modes always add between 1 and
                // blockSize bytes. An exact multiple, such as inCount 16 with blockSize 8, gains a
                // full block of 8.
                int nPadding = blockSize - remainder;
                if (nPadding > 0) {
                    // Allocate a new array then copy the data into it.
                    byte[] padded = new byte[inCount + nPadding];
                    System.arraycopy(inBuf, inOffset, padded, 0, inCount);

                    // Padding modes 2, 4 and 5 end with the pad length; mode 3 pads with zeros.
                    byte pad = 0x00;
                    if (paddingMode == 2 || paddingMode == 4 || paddingMode == 5) pad = (byte)nPadding;

                    // Random bytes used by padding mode 5.
                    byte[] randomBytes = RandomSource.nextBytes(blockSize);

                    // The last pad byte is always pad. With 3 pad bytes, mode 2 writes 03 03 03,
                    // mode 4 writes 00 00 03, and mode 3 writes 00 00 00.
                    for (int p = inCount; p < inCount + nPadding; p++) {
                        byte bPad = pad;
                        if (p < (inCount + nPadding - 1)) {
                            // Mode 4 uses zeros for all but the last pad byte.
                            if (paddingMode == 4) bPad = 0x00;

                            // Mode 5 uses random bytes for all but the last pad byte.
                            if (paddingMode == 5) bPad = randomBytes[p % blockSize];
                        }
                        padded[p] = bPad;
                    }

                    // The caller's array is never modified; the padded copy replaces it from here
                    // on.
                    inBuf = padded;
                    inOffset = 0;

                    inCount += nPadding;
                }
            }
        }

        // Output has the same length as the padded input.
        byte[] outputBuffer = new byte[inCount];

        processBlocks(inBuf, inOffset, inCount, outputBuffer, 0);

        return outputBuffer;
    }
}
