package PriteNo;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * PBKDF2 with HMAC-SHA1 (RFC 8018) over the raw password bytes.
 */
public class PasswordKeyGenerator {
	private final byte[] password;
	private final byte[] salt;
	private final int iterations;

	public PasswordKeyGenerator(byte[] password, byte[] salt, int iterations) {
		this.password = password;
		this.salt = salt;
		this.iterations = iterations;
	}

	/** The first count bytes of the derived key. */
	public byte[] getBytes(int count) throws KeyDerivationException {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(password, "HmacSHA1"));
			byte[] out = new byte[count];
			for (int blockIndex = 1, pos = 0; pos < count; blockIndex++) {
				// U1 = PRF(salt || INT(i)), Uj = PRF(Uj-1); the block is their XOR.
				mac.update(salt);
				byte[] u = mac.doFinal(StringUtil.intToBytes(blockIndex));
				byte[] t = u.clone();
				for (int j = 1; j < iterations; j++) {
					u = mac.doFinal(u);
					for (int k = 0; k < t.length; k++)
						t[k] ^= u[k];
				}
				int n = Math.min(t.length, count - pos);
				System.arraycopy(t, 0, out, pos, n);
				pos += n;
			}
			return out;
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new KeyDerivationException(2801, "Key derivation failed: " + CoreException.describe(e));
		}
	}
}
