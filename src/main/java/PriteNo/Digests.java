/*
 * Hashing by algorithm name through MessageDigest: one method gives a reusable hasher, the other
 * hashes a whole array in one call.
 */
package PriteNo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash helpers by algorithm name ("md5", "sha-256", ...).
 */
public class Digests
{
	public static Md5Hasher createHasher(String algorithm) throws NoSuchAlgorithmException
	{
		// Each call gets a new MessageDigest; the Md5Hasher wraps whichever algorithm was named,
		// not only MD5.
		return new Md5Hasher(MessageDigest.getInstance(algorithm));
	}

	public static byte[] computeHash(String algorithm, byte[] data) throws NoSuchAlgorithmException
	{
		return MessageDigest.getInstance(algorithm).digest(data);
	}
}
