/*
 * Checks the project's AES, triple DES, RC4 and password-based key derivation code against fixed
 * expected bytes and against the JDK's Cipher and SecretKeyFactory. hex() turns spaced hex strings
 * into bytes, and jdk() runs the same operation through the JDK, so most tests encrypt with the
 * project classes, compare the result and then decrypt it back. Modes and paddings are ints; the
 * JDK transformations paired with them show mode 1 as CBC, 2 as ECB, and 3 to 5 as OFB, CFB and
 * CTS, with padding 1 as none and 2 as PKCS#7.
 */
package PriteNo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

/** Known-answer tests of AES, 3DES, RC4 and the password-based key derivation. */
class CryptoTest {
	/**
	 * Spaces are stripped first so that vectors can be written in groups. Integer division drops
	 * any odd trailing digit.
	 */
	static byte[] hex(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/**
	 * A null iv selects the init call without parameters, which is the form used here for ECB and
	 * RC4.
	 */
	static byte[] jdk(String alg, String transform, byte[] key, byte[] iv, int op, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(transform);
		if (iv == null)
			c.init(op, new SecretKeySpec(key, alg));
		else
			c.init(op, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
		return c.doFinal(data);
	}

	static final String KEY_128 = "2b7e151628aed2a6abf7158809cf4f3c";
	static final String KEY_256 = "603deb1015ca71be2b73aef0857d77811f352c073b6108d72d9810a30914dff4";
	static final byte[] IV = hex("000102030405060708090a0b0c0d0e0f");
	static final byte[] PLAIN = hex("6bc1bee22e409f96e93d7e117393172a ae2d8a571e03ac9c9eb76fac45af8e51"
			+ "30c81c46a35ce411e5fbc1191a0a52ef f69f2445df4f9b17ad2b417be66c3710");

	@Test
	void aesBlockFips197AppendixC() {
		byte[] pt = hex("00112233445566778899aabbccddeeff");
		String[][] cases = { { "000102030405060708090a0b0c0d0e0f", "69c4e0d86a7b0430d8cdb78070b4c55a" },
				{ "000102030405060708090a0b0c0d0e0f1011121314151617", "dda97ca4864cdfe06eaf70a0ec0d7191" },
				{ "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f", "8ea2b7ca516745bfeafc49904b496089" } };
		for (String[] c : cases) {
			byte[] key = hex(c[0]);
			// key.length + 28 ints gives 44, 52 and 60 words for 16, 24 and 32 byte keys, which is
			// four words for each round key.
			int[] w = new int[key.length + 28];
			AesCore.expandKey(key, w);
			// encryptBlock and decryptBlock work in place, so the clone keeps pt intact for the
			// final comparison.
			byte[] block = pt.clone();
			AesCore.encryptBlock(block, w);
			assertArrayEquals(hex(c[1]), block);
			AesCore.decryptBlock(block, w);
			assertArrayEquals(pt, block);
		}
	}

	/** SP 800-38A F.1.1, F.1.5 (ECB) and F.2.1, F.2.5 (CBC), with a PKCS#7 block after them. */
	@Test
	void aesEcbCbcPkcs7Sp800_38a() throws Exception {
		Object[][] cases = {
				{ KEY_128, 2, "3ad77bb40d7a3660a89ecaf32466ef97 f5d3d58503b9699de785895a96fdbaaf 43b1cd7f598ece23881b00e3ed030688 7b0c785e27e8ad3f8223207104725dd4" },
				{ KEY_256, 2, "f3eed1bdb5d2a03c064b5a7e3db181f8 591ccb10d410ed26dc5ba74a31362870 b6ed21b99ca6f4f9f153e7b1beafed1d 23304b7a39f9f3ff067d8d8f9e24ecc7" },
				{ KEY_128, 1, "7649abac8119b246cee98e9b12e9197d 5086cb9b507219ee95db113a917678b2 73bed6b8e3c1743b7116e69e22229516 3ff1caa1681fac09120eca307586e1a7" },
				{ KEY_256, 1, "f58c4c04d6e5f1ba779eabfb5f7bfbd6 9cfc4e967edb808d679f777bc6702c7d 39f23369a9d9bacfa530e26304231461 b2eb05e2c39be9fcda6c19078c6a9d1b" } };
		for (Object[] c : cases) {
			AesCipherSpec spec = new AesCipherSpec();
			spec.mode = (Integer) c[1];
			spec.padding = 2;
			byte[] key = hex((String) c[0]);
			// A full 64-byte input under PKCS#7 gains a whole padding block, so ct is 80 bytes.
			// Only the first 64 bytes are compared to the vector, but all 80 are compared to the
			// JDK result.
			byte[] ct = spec.createEncryptor(key, IV).transformFinalBlock(PLAIN, 0, PLAIN.length);
			assertArrayEquals(hex((String) c[2]), Arrays.copyOf(ct, 64));
			String t = spec.mode == 1 ? "AES/CBC/PKCS5Padding" : "AES/ECB/PKCS5Padding";
			assertArrayEquals(jdk("AES", t, key, spec.mode == 1 ? IV : null, Cipher.ENCRYPT_MODE, PLAIN), ct);
			// A partial last block gets the padding too.
			byte[] ct2 = spec.createEncryptor(key, IV).transformFinalBlock(PLAIN, 0, 37);
			// 37 bytes pad up to three blocks: 37 + 11 = 48.
			assertEquals(48, ct2.length);
			assertArrayEquals(Arrays.copyOf(PLAIN, 37), spec.createDecryptor(key, IV).transformFinalBlock(ct2, 0, 48));
			assertArrayEquals(PLAIN, spec.createDecryptor(key, IV).transformFinalBlock(ct, 0, ct.length));
		}
	}

	@Test
	void aesCfbOfbCtsMatchJdk() throws Exception {
		byte[] key = hex(KEY_128);
		byte[] data = Arrays.copyOf(PLAIN, 37);
		String[] jdkNames = { "AES/OFB/NoPadding", "AES/CFB/NoPadding", "AES/CTS/NoPadding" };
		for (int mode = 3; mode <= 5; mode++) {
			// With no padding, these modes encrypt all 37 bytes (two full blocks and five more),
			// and the result must match the JDK byte for byte, length included.
			byte[] ct = new AesEncryptTransform(key, IV, mode, 1).transformFinalBlock(data, 0, data.length);
			assertArrayEquals(jdk("AES", jdkNames[mode - 3], key, IV, Cipher.ENCRYPT_MODE, data), ct, "mode " + mode);
			assertArrayEquals(data, new AesDecryptTransform(key, IV, mode, 1).transformFinalBlock(ct, 0, ct.length));
		}
	}

	@Test
	void aesFaults() {
		byte[] key = hex(KEY_128);
		// A bad key size, unpadded data that is not whole blocks, a wrong key (its padding is invalid).
		assertThrows(CryptoException.class, () -> new AesCipherSpec().setKey(new byte[10]));
		// In CBC with no padding (mode 1, padding 1), 20 bytes is not a whole number of blocks, so
		// encryption throws.
		assertThrows(Exception.class, () -> new AesEncryptTransform(key, IV, 1, 1).transformFinalBlock(PLAIN, 0, 20));
		assertThrows(Exception.class, () -> {
			// Decrypting under a key of another size produces invalid PKCS#7 padding, which
			// surfaces as an exception.
			byte[] ct = new AesEncryptTransform(key, IV, 1, 2).transformFinalBlock(PLAIN, 0, 20);
			new AesDecryptTransform(hex(KEY_256), IV, 1, 2).transformFinalBlock(ct, 0, ct.length);
		});
		// A generated IV is one block long whatever the feedback size.
		AesCipherSpec spec = new AesCipherSpec();
		// A feedback size of 8 does not change the generated IV, which stays 16 bytes.
		spec.feedbackSize = 8;
		assertDoesNotThrow(spec::generateIV);
		assertEquals(16, spec.iv.length);
	}

	/** The blob client's streams: AES-256 ECB (mode 2) with PKCS#7, key and IV from a password. */
	@Test
	void blobCipherStreams() throws Exception {
		AesKeyGenerator gen = new AesKeyGenerator();
		gen.setPassword("secret");
		byte[] k = new byte[32], iv = new byte[16];
		// deriveKey fills k and iv in place from the password.
		gen.deriveKey(0, k, iv, false);
		// As printed by: openssl enc -aes-256-cbc -nosalt -md md5 -pass pass:secret -P
		assertArrayEquals(hex("5EBE2294ECD0E0F08EAB7690D2A6EE6926AE5CC854E36B6BDFCA366848DEA6BB"), k);
		assertArrayEquals(hex("E8C80B4B831FBB64B0D5C6C8499E541A"), iv);

		// 200003 is not a multiple of 16, so the last block needs padding, and the 5000-byte reads
		// do not line up with block boundaries.
		byte[] data = new byte[200003];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		AesCipherInputStream in = new AesCipherInputStream(new ByteArrayInputStream(data), new AesCipherParams(k, iv, 2, 2));
		byte[] chunk = new byte[5000];
		// Reads until read returns zero or less, collecting the ciphertext as the stream produces
		// it.
		for (int n; (n = in.read(chunk)) > 0;)
			enc.write(chunk, 0, n);
		assertArrayEquals(jdk("AES", "AES/ECB/PKCS5Padding", k, null, Cipher.ENCRYPT_MODE, data), enc.toByteArray());

		ByteArrayOutputStream dec = new ByteArrayOutputStream();
		AesCipherOutputStream out = new AesCipherOutputStream(dec, new AesDecipherParams(k, iv, 2, 2));
		byte[] ct = enc.toByteArray();
		// Writes of 777 bytes split blocks at uneven points. The check follows close(), which
		// completes the output.
		for (int off = 0; off < ct.length; off += 777)
			out.write(ct, off, Math.min(777, ct.length - off));
		out.close();
		assertArrayEquals(data, dec.toByteArray());
	}

	@Test
	void tripleDesEncryption() throws Exception {
		// SP 800-67 Rev. 1 example (ECB, three keys).
		byte[] key = hex("0123456789ABCDEF 23456789ABCDEF01 456789ABCDEF0123");
		byte[] pt = "The qufck brown fox jump".getBytes(StandardCharsets.US_ASCII);
		// Three-key ECB without padding (mode 2, padding 1) on 24 ASCII bytes, exactly three DES
		// blocks.
		byte[] ct = new TripleDesCipher(key, new byte[8], 2, 1).encrypt(pt, 0, pt.length);
		assertArrayEquals(hex("A826FD8CE53B855F CCE21C8112256FE6 68D5C05DD9B6B900"), ct);
		byte[] iv = hex("0001020304050607");
		byte[] cbc = jdk("DESede", "DESede/CBC/PKCS5Padding", key, iv, Cipher.ENCRYPT_MODE, PLAIN);
		assertArrayEquals(cbc, new TripleDesCipher(key, iv, 1, 2).encrypt(PLAIN, 0, PLAIN.length));
		assertArrayEquals(PLAIN, new TripleDesCipher(key, iv, 1, 2).decrypt(cbc, 0, cbc.length));
		// Two keys: the third is the first.
		byte[] k3 = Arrays.copyOf(key, 24);
		System.arraycopy(key, 0, k3, 16, 8);
		byte[] ecb = jdk("DESede", "DESede/ECB/NoPadding", k3, null, Cipher.ENCRYPT_MODE, PLAIN);
		assertArrayEquals(ecb, new TripleDesCipher(Arrays.copyOf(key, 16), iv, 2, 1).encrypt(PLAIN, 0, PLAIN.length));
		assertArrayEquals(PLAIN, new TripleDesCipher(Arrays.copyOf(key, 16), iv, 2, 1).decrypt(ecb, 0, ecb.length));
	}

	@Test
	void rc4Rfc6229() throws Exception {
		byte[] key = hex("0102030405");
		Rc4Cipher rc4 = new Rc4Cipher();
		rc4.setKey(key);
		byte[] data = new byte[4096];
		// Encrypting zeros leaves the raw keystream, whose first 32 bytes are checked.
		XorStreamCipher.applyXorKeystream(data, rc4);
		assertArrayEquals(hex("b2396305f03dc027ccc3524a0a1118a8 6982944f18fc82d589c403a47a0d0919"), Arrays.copyOf(data, 32));
		byte[] msg = Arrays.copyOf(PLAIN, 4096);
		byte[] ct = msg.clone();
		// setKey is called before each run so that every run starts at the beginning of the
		// keystream instead of continuing after the 4096 bytes already used.
		rc4.setKey(key);
		XorStreamCipher.applyXorKeystream(ct, rc4);
		assertArrayEquals(jdk("ARCFOUR", "ARCFOUR", key, null, Cipher.ENCRYPT_MODE, msg), ct);
		byte[] direct = msg.clone();
		rc4.setKey(key);
		rc4.encrypt(direct);
		assertArrayEquals(ct, direct);
		rc4.setKey(key);
		XorStreamCipher.decryptXorKeystream(ct, rc4);
		assertArrayEquals(msg, ct);
	}

	@Test
	void keyDeriverMatchesJdkPbkdf2() throws Exception {
		// RFC 6070, c = 2.
		assertArrayEquals(hex("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957"),
				new PasswordKeyGenerator("password".getBytes(), "salt".getBytes(), 2).getBytes(20));
		for (int size : new int[] { 16, 24, 32 }) {
			KeyDeriver d = new KeyDeriver();
			// For each key size the output is 2*size+2 bytes, split into an encryption key, a MAC
			// key and a 2-byte verifier. For example, size 32 gives 66 bytes: 0 to 31, 32 to 63,
			// and 64 to 65. The salt KeyDeriver chose (size/2 bytes) is read back to recompute the
			// same PBKDF2 output with 1000 iterations.
			d.deriveFromPassword("pass word".getBytes(), new KeyParameters(size));
			byte[] salt = d.getCachedSalt();
			assertEquals(size / 2, salt.length);
			byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec("pass word".toCharArray(), salt, 1000, (2 * size + 2) * 8)).getEncoded();
			assertArrayEquals(Arrays.copyOf(expected, size), d.getEncryptionKey());
			assertArrayEquals(Arrays.copyOfRange(expected, size, 2 * size), d.getMacKey());
			assertArrayEquals(Arrays.copyOfRange(expected, 2 * size, 2 * size + 2), d.getPasswordVerifier());
		}
	}
}
