package PriteNo;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte array built by appending bytes.
 */
class ByteArrayBuilder extends ByteArrayOutputStream {
	public void append(byte value) {
		write(value);
	}

	public void appendBytes(byte[] data) {
		write(data, 0, data.length);
	}
}
