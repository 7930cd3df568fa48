package PriteNo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a password into an AES key and IV the way OpenSSL's EVP_BytesToKey does with MD5, one
 * round and no salt: D1 = MD5(password), Di = MD5(Di-1 || password), key then IV taken from D1 D2 ...
 */
class AesKeyGenerator {
	private byte[] password = new byte[0];

	void setPassword(String password) {
		this.password = password.getBytes(StandardCharsets.UTF_8);
	}

	/** Fills key and iv. Hash 0 (MD5) without salt is the only form defined. */
	void deriveKey(int hash, byte[] key, byte[] iv, boolean salted) throws NoSuchAlgorithmException {
		if (hash != 0 || salted)
			throw new IllegalArgumentException("Only hash 0 (MD5) without salt is defined.");
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] d = new byte[0];
		for (int pos = 0; pos < key.length + iv.length;) {
			md5.update(d);
			d = md5.digest(password);
			for (int i = 0; i < d.length && pos < key.length + iv.length; i++, pos++) {
				if (pos < key.length)
					key[pos] = d[i];
				else
					iv[pos - key.length] = d[i];
			}
		}
	}
}
