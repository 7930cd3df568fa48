package PriteNo;

/**
 * Block transform using the AES algorithm.
 *
 */
class AesBlockCipher extends BlockTransform {

    /**
     * Filled by AesCore.expandKey from the key in the constructor.
     */
    private int[] roundKeys = new int[4];

    /**
     * Creates a new AES cipher object.
     *
     * @param nonce
     *            The key.
     * @param tag
     *            The initialization vector.
     * @param cypherMode
     *            The cipher mode.
     * @param streamBlockSize
     *            The feedback size.
     */
    /* default */AesBlockCipher(byte[] nonce, byte[] tag, int cypherMode,
            int streamBlockSize) {
        // The IV length is passed for both size arguments of BlockTransform.
        super(tag, tag.length, tag.length, cypherMode, streamBlockSize);
        AesCore.expandKey(nonce, roundKeys);
        canTransformMultipleBlocks = true;
        canReuseTransform = true;
    }

    /** {@inheritDoc} */
    @Override
    protected void processBlock() throws Exception {
        // Cipher modes 3 and 4 encrypt the block. Every other mode value decrypts it.
        if (cipherMode != 4 && cipherMode != 3) {
            AesCore.decryptBlock(block, roundKeys);
        } else {
            AesCore.encryptBlock(block, roundKeys);
        }
    }
}
