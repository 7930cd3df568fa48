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
     * @param key
     *            The key.
     * @param iv
     *            The initialization vector.
     * @param mode
     *            The cipher mode.
     * @param padding
     *            The padding mode.
     */
    /* default */AesBlockCipher(byte[] key, byte[] iv, int mode,
            int padding) {
        // The IV length is passed for both size arguments of CipherModeBase.
        super(iv, iv.length, iv.length, mode, padding);
        AesCore.expandKey(key, roundKeys = new int[key.length + 28]);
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
