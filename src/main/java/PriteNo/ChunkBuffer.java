package PriteNo;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer that can also hand out and drop leading ranges (the upload buffer).
 */
public class ChunkBuffer extends ByteArrayOutputStream
{
	/** Returns a copy of length bytes from start. */
	public byte[] slice(int start, int length)
	{
		byte[] part = new byte[length];
		System.arraycopy(buf, start, part, 0, length);
		return part;
	}

	/** Removes length bytes from start, moving the rest down. */
	public void remove(int start, int length)
	{
		System.arraycopy(buf, start + length, buf, start, count - start - length);
		count -= length;
	}
}
