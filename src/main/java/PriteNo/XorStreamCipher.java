package PriteNo;

public class XorStreamCipher extends CipherSupport {
    // Applies RC4 keystream XOR onto the provided byte array.
    static void applyXorKeystream(byte[] payload, Rc4Cipher cipher) {
        // The keystream is as long as the payload. Encrypting zeros yields the raw keystream,
        // since XOR with zero leaves it unchanged.
        byte[] keystream = new byte[payload.length];
        cipher.encrypt(keystream);
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte)(((payload[i] & 0xFF) ^ (keystream[i] & 0xFF)) & 0xFF);
        }
    }

    // Decrypts the payload with the RC4 keystream (symmetric operation).
    static void decryptXorKeystream(byte[] payload, Rc4Cipher cipher) {
        // XOR twice restores the input, but the cipher must be in the same state it was in for
        // encryption.
        applyXorKeystream(payload, cipher);
    }
}
