package PriteNo;

import java.security.MessageDigest;

/**
 * An incremental hash (block by block, then a final block) over java.security.MessageDigest.
 */
public class Md5Hasher
{
	private final MessageDigest digest;
	private byte[] hash;

	public Md5Hasher(MessageDigest digest)
	{
		this.digest = digest;
	}

	public void reset()
	{
		digest.reset();
		hash = null;
	}

	/** Hashes length bytes of input and copies them to output at outputOffset. */
	public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset)
	{
		digest.update(input, offset, length);
		if (output != null)
			System.arraycopy(input, offset, output, outputOffset, length);
		return length;
	}

	/** Hashes the last bytes and finishes the hash. */
	public void transformFinalBlock(byte[] input, int offset, int length)
	{
		digest.update(input, offset, length);
		hash = digest.digest();
	}

	/** The finished hash, or null before transformFinalBlock. */
	public byte[] getHash()
	{
		return hash;
	}
}
