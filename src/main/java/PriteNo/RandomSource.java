package PriteNo;

import java.security.SecureRandom;

/**
 * Cryptographically strong random bytes for keys, IVs, salts and random padding.
 */
final class RandomSource {
	private static final SecureRandom RANDOM = new SecureRandom();

	private RandomSource() {
	}

	static byte[] nextBytes(int count) {
		byte[] bytes = new byte[count];
		RANDOM.nextBytes(bytes);
		return bytes;
	}
}
