package PriteNo;

/**
 * Reads bytes out of a byte array, front to back.
 */
public class InputBuffer {
	private final byte[] data;
	private int position;
	private final int end;

	public InputBuffer(byte[] data, int offset, int length) {
		this.data = data;
		this.position = offset;
		this.end = offset + length;
	}

	/** The number of bytes not yet read. */
	public int available() {
		return end - position;
	}

	/** Copies up to length bytes into target and returns how many were copied (0 at the end). */
	public int read(byte[] target, int offset, int length) {
		int count = Math.min(length, available());
		System.arraycopy(data, position, target, offset, count);
		position += count;
		return count;
	}
}
