/*
 * Frames outgoing bytes with a two-byte big-endian length header and reads the same header off
 * incoming bytes, passing the payload that follows to the SyncClient with the connection's channel
 * and session ids. frameLength and lengthBytesRead carry header state across receiveData calls,
 * and sendFrame resets them, so a send comes before the matching incoming frame is read. Errors
 * are forwarded to the client; the other callbacks do nothing.
 */
package PriteNo;

/* default */class LengthPrefixedWriter implements FrameHandler {

    private SyncClient client;

    private FrameConnection writer;

    private int frameLength;

    private int lengthBytesRead;

    public LengthPrefixedWriter(SyncClient syncClient,
            FrameConnection connection) {
        client = syncClient;
        writer = connection;
        frameLength = 0;
        lengthBytesRead = 0;
    }

    /** {@inheritDoc} */
    public void sendFrame(byte[] data) {
        frameLength = 0;
        lengthBytesRead = 0;
        ByteArrayBuilder buffer = new ByteArrayBuilder();
        // High byte then low byte: 300 bytes gives 0x01, 0x2C; lengths above 65535 keep only their
        // low 16 bits.
        buffer.append((byte) ((data.length >> 8) & 0xFF));
        buffer.append((byte) (data.length & 0xFF));
        buffer.appendBytes(data);
        writer.write(buffer.toByteArray());
    }

    /** {@inheritDoc} */
    public void onCode(int mode, String xml) {
    }

    /** {@inheritDoc} */
    public void onNamed(String message, int state, String buffer) {
    }

    /** {@inheritDoc} */
    public void receiveData(byte[] data, boolean endSection) {
        int pos = 0;
        // the first two bytes carry the big-endian frame length
        while (lengthBytesRead < 2 && pos < data.length) {
            lengthBytesRead++;
            // The shift is 8 for the first header byte and 0 for the second, even when the two
            // bytes arrive in separate chunks.
            int shift = 8 * (2 - lengthBytesRead);
            frameLength |= (data[pos++] & 0xFF) << shift;
        }
        if (lengthBytesRead == 2 && pos < data.length) {
            if (pos > 0) {
                byte[] adjusted = new byte[data.length - pos];
                ArrayUtil.copy(data, pos, adjusted, 0, adjusted.length);
                data = adjusted;
            }
            client.onData(data, writer.getChannelId(), writer
                    .getSessionId());
            // update the frame length with the bytes consumed.
            frameLength -= data.length;
            if (frameLength <= 0) {
                try {
                    writer.finish(false, false);
                } catch (ConnectionException e) {
                }
            }
        }
    }

    /** {@inheritDoc} */
    public void onWarning(int errorCode, String errorMessage) {
    }

    /** {@inheritDoc} */
    public void onError(int code, String buffer) {
        client.onError(code, buffer);
    }

    /** {@inheritDoc} */
    public void onReset() {
    }

}
