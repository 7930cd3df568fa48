package PriteNo;

import java.nio.charset.StandardCharsets;

/**
 * Holds one byte array (posted data, a block, received data).
 */
public class ByteBuffer
{
	private byte[] data = new byte[0];

	public byte[] getBytes()
	{
		return data;
	}

	/** Keeps a copy of the bytes; returns 0. */
	public int setBytes(byte[] value)
	{
		data = value == null ? new byte[0] : value.clone();
		return 0;
	}

	/** Keeps the given array itself, without copying. */
	public void wrap(byte[] value)
	{
		data = value == null ? new byte[0] : value;
	}

	public void setText(String value)
	{
		data = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
	}

	public int length()
	{
		return data.length;
	}

	public void clear()
	{
		data = new byte[0];
	}
}
