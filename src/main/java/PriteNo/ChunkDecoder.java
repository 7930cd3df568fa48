package PriteNo;

/**
 * Decodes (or encodes) key text given in a configured text format; used for the blob client's
 * EncryptionKey and EncryptionIV settings.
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
		throw new UnsupportedOperationException("ChunkDecoder: text format " + format
				+ " of the encryption key is not known, so " + (encode ? "encoding" : "decoding")
				+ " " + input.length + " bytes is not written");
	}
}
