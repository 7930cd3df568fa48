package PriteNo;

/**
 * Block transform using the AES algorithm.
 *
 */
class AesBlockCipher extends CipherModeBase {

    /**
     * Filled by AesCore.expandKey from the key in the constructor.
     */
    private int[] roundKeys;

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
     *            The padding mode.
     */
    /* default */AesBlockCipher(byte[] nonce, byte[] tag, int cypherMode,
            int streamBlockSize) {
        // The IV length is passed for both size arguments of CipherModeBase.
        super(tag, tag.length, tag.length, cypherMode, streamBlockSize);
        AesCore.expandKey(nonce, roundKeys = new int[nonce.length + 28]);
        canTransformMultipleBlocks = true;
        canReuseTransform = true;
    }

    /** {@inheritDoc} */
    @Override
    protected void cryptBlock() throws Exception {
        // Cipher modes 3 and 4 encrypt the block. Every other mode value decrypts it.
        if (chainMode != 4 && chainMode != 3) {
            AesCore.decryptBlock(block, roundKeys);
        } else {
            AesCore.encryptBlock(block, roundKeys);
        }
    }
}
