package PriteNo;

class KeyedCipherMode extends CipherModeBase {
    // AES round keys expanded from the key material (key length + 28 words).
    private int[] keyWords;

    KeyedCipherMode(byte[] keyMaterial, byte[] payloadBuffer, int offset, int length) {
        // The payload buffer is the IV; its length is passed for both size arguments, and offset
        // and length are the chain mode and the padding mode.
        super(payloadBuffer, payloadBuffer.length, payloadBuffer.length, offset, length);
        this.keyWords = new int[keyMaterial.length + 28];
        // Expand the key material into the round keys.
        AesCore.expandKey(keyMaterial, keyWords);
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
