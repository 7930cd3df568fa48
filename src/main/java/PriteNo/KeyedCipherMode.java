package PriteNo;

class KeyedCipherMode extends CipherModeBase {
    // AES round keys expanded from the key material (key length + 28 words).
    private int[] keyWords;

    KeyedCipherMode(byte[] key, byte[] iv, int mode, int padding) {
        // The IV length is passed for both size arguments.
        super(iv, iv.length, iv.length, mode, padding);
        this.keyWords = new int[key.length + 28];
        // Expand the key into the round keys.
        AesCore.expandKey(key, keyWords);
        // The key is fully loaded here, so both ready flags are set before any block is processed.
        canTransformMultipleBlocks = true;
        canReuseTransform = true;
    }

    @Override
    protected void cryptBlock() throws Exception {
        // Encrypt the current block with the key words.
        AesCore.encryptBlock(block, keyWords);
    }
}
