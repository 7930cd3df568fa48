package PriteNo;

/**
 * Decodes key text given in a text format; used for the blob client's EncryptionKey and
 * EncryptionIV settings, which are given in format 8, hexadecimal digits (either case). The
 * client only decodes, so the encode flag and the format are kept but not read.
 */
public class ChunkDecoder
{
	private boolean encode;
	private byte[] input = new byte[0];
	private int format;
	private byte[] output;

	public ChunkDecoder(Object owner, Object context)
	{
	}

	public void setEncode(boolean value) { encode = value; }

	public void setInput(byte[] value) { input = value; }

	public void setFormat(int value) { format = value; }

	public byte[] getOutput() { return output; }

	public void process()
	{
		if (input.length % 2 != 0)
			throw new ApiException(2801, "The key is not hexadecimal: it has an odd number of digits.");
		byte[] bytes = new byte[input.length / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			int high = Character.digit(input[2 * i], 16), low = Character.digit(input[2 * i + 1], 16);
			if (high < 0 || low < 0)
				throw new ApiException(2801, "The key is not hexadecimal: character " + (high < 0 ? 2 * i : 2 * i + 1)
						+ " is not a hex digit.");
			bytes[i] = (byte) (high * 16 + low);
		}
		output = bytes;
	}
}
