package PriteNo;

/// <summary>
/// Helper methods that do some encode/decode processing which are
/// algorithm specific.
/// </summary>
public class BlockCipherHelper extends CryptoBase {

    /**
     * Transforms the first 8 bytes of buffer in place: encrypt with sub1, decrypt with sub2, then
     * encrypt with sub3.
     */
    static void encryptBlock(byte[] buffer, int[] sub1, int[] sub2, int[] sub3) {
        int[] x = new int[2];

        /* Read the block as two little-endian ints. */
        int z = 0;
        int j;
        for (j = 0; j < 2; j++) {
            // Bytes are signed, so each shifted byte is masked. Without the mask, byte 0x80
            // shifted left 8 would give 0xFFFF8000.
            x[j] = buffer[z++] & 0xff | ((buffer[z++] << 8) & 0xff00) | ((buffer[z++] << 16) & 0xff0000) | ((buffer[z++] << 24) & 0xFF000000);
        }

        KeyLoader.encrypt(x, sub1);
        KeyLoader.decrypt(x, sub2);
        KeyLoader.encrypt(x, sub3);

        
	      /* Put result into buffer. */
        z = 0;
        for (j = 0; j< 2; j++)
	      {
		        // The byte cast keeps the low 8 bits, and >>> avoids carrying the sign down.
		        buffer[z++] = (byte) x[j];
		        buffer[z++] = (byte) (x[j] >>> 8);
		        buffer[z++] = (byte) (x[j] >>> 16);
		        buffer[z++] = (byte) (x[j] >>> 24);
	      }
    }

    /// <summary>
    /// Perform a single block decryption.
    /// </summary>
    /// <param name="buffer">byte array to work on</param>
    /// <param name="sub1">3-DES subkey A</param>
    /// <param name="sub2">3-DES subkey B</param>
    /// <param name="sub3">3-DES subkey C</param>

   	static void decryptBlock(byte[] buffer, int[] sub1, int[] sub2, int[] sub3)
    {
        int[] x = new int[2];

	      /* Read the block as two little-endian ints. */
        int z = 0;
        for (int j = 0; j < 2; j++) {
            x[j] = buffer[z++] & 0xff | ((buffer[z++] << 8) & 0xff00) | ((buffer[z++] << 16) & 0xff0000) | ((buffer[z++] << 24) & 0xff000000);
        }

  	    // Undoes encryptBlock by reversing the order and inverting each step.
  	    KeyLoader.decrypt(x, sub3);
        KeyLoader.encrypt(x, sub2);
        KeyLoader.decrypt(x, sub1);

	      /* Put result into buffer. */
        z = 0;
        for (int j = 0; j < 2; j++) {
            buffer[z++] = (byte) x[j];
            buffer[z++] = (byte) (x[j] >>> 8);
            buffer[z++] = (byte) (x[j] >>> 16);
            buffer[z++] = (byte) (x[j] >>> 24);
        }
    }


}
