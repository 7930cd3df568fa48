package PriteNo;

class KeyedCipherMode extends BlockModeBase {
    // Key material as four 32-bit words.
    private int[] keyWords;

    KeyedCipherMode(byte[] keyMaterial, byte[] payloadBuffer, int offset, int length) {
        // The payload buffer's full length is passed for both size arguments; offset and length
        // select the region processed.
        super(payloadBuffer, payloadBuffer.length, payloadBuffer.length, offset, length);
        this.keyWords = new int[4];
        // Load the key material into the four key words.
        BlockCipherUtil.loadKey(keyMaterial, keyWords);
        // The key is fully loaded here, so both ready flags are set before any block is processed.
        keyReady = true;
        blockReady = true;
    }

    @Override
    protected void processBlock() throws Exception {
        // Encrypt the current block with the key words.
        BlockCipherUtil.encryptBlock(block, keyWords);
    }
}
