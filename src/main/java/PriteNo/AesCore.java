package PriteNo;

/**
 * The AES block cipher (FIPS-197): key expansion, rounds and inverse rounds on one 16-byte block.
 * Round keys are 32-bit words, first byte most significant; a key of k bytes needs k + 28 words
 * (44, 52 or 60), and the number of rounds follows from that length.
 */
final class AesCore {
	private static final byte[] SBOX = new byte[256];
	private static final byte[] INV_SBOX = new byte[256];
	/** Products in GF(2^8): MUL[a << 8 | b] = a * b. */
	private static final byte[] MUL = new byte[65536];

	static {
		// p runs through the multiplicative group by powers of 3 while q runs through the
		// inverses; the S-box is the affine transform of the inverse.
		int p = 1, q = 1;
		do {
			p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1b : 0)) & 0xff;
			q = (q ^ (q << 1)) & 0xff;
			q = (q ^ (q << 2)) & 0xff;
			q = (q ^ (q << 4)) & 0xff;
			if ((q & 0x80) != 0)
				q ^= 0x09;
			int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4) ^ 0x63;
			SBOX[p] = (byte) x;
			INV_SBOX[x] = (byte) p;
		} while (p != 1);
		SBOX[0] = 0x63;
		INV_SBOX[0x63] = 0;
		// a * b is the sum of a * x^i over the bits i set in b.
		for (int a = 0; a < 256; a++)
			for (int b = 0; b < 256; b++) {
				int r = 0;
				for (int x = a, bits = b; bits != 0; bits >>>= 1, x = xtime(x))
					if ((bits & 1) != 0)
						r ^= x;
				MUL[a << 8 | b] = (byte) r;
			}
	}

	private AesCore() {
	}

	private static int rotl8(int x, int shift) {
		return ((x << shift) | (x >>> (8 - shift))) & 0xff;
	}

	/** Multiplication by x in GF(2^8). */
	private static int xtime(int b) {
		return ((b << 1) ^ ((b & 0x80) != 0 ? 0x1b : 0)) & 0xff;
	}

	private static int mul(int a, int b) {
		return MUL[a << 8 | b];
	}

	private static int subWord(int w) {
		return (SBOX[w >>> 24] & 0xff) << 24 | (SBOX[(w >>> 16) & 0xff] & 0xff) << 16
				| (SBOX[(w >>> 8) & 0xff] & 0xff) << 8 | (SBOX[w & 0xff] & 0xff);
	}

	/** Fills w (key.length + 28 words) with the round keys of a 16, 24 or 32-byte key. */
	static void expandKey(byte[] key, int[] w) {
		int nk = key.length / 4;
		if ((key.length != 16 && key.length != 24 && key.length != 32) || w.length != key.length + 28)
			throw new CryptoException(2801, "AES keys must be 16, 24 or 32 bytes long.");
		for (int i = 0; i < nk; i++)
			w[i] = (key[4 * i] & 0xff) << 24 | (key[4 * i + 1] & 0xff) << 16 | (key[4 * i + 2] & 0xff) << 8 | (key[4 * i + 3] & 0xff);
		int rcon = 1;
		for (int i = nk; i < w.length; i++) {
			int t = w[i - 1];
			if (i % nk == 0) {
				t = subWord(t << 8 | t >>> 24) ^ (rcon << 24);
				rcon = xtime(rcon);
			} else if (nk > 6 && i % nk == 4)
				t = subWord(t);
			w[i] = w[i - nk] ^ t;
		}
	}

	private static void addRoundKey(byte[] s, int[] w, int round) {
		for (int c = 0; c < 4; c++) {
			int k = w[4 * round + c];
			s[4 * c] ^= k >>> 24;
			s[4 * c + 1] ^= k >>> 16;
			s[4 * c + 2] ^= k >>> 8;
			s[4 * c + 3] ^= k;
		}
	}

	/** Substitutes every byte and rotates row r left by r (or right, for the inverse). */
	private static void subShift(byte[] s, byte[] box, boolean inverse) {
		byte[] t = s.clone();
		for (int c = 0; c < 4; c++)
			for (int r = 0; r < 4; r++) {
				int from = 4 * ((inverse ? c - r + 4 : c + r) % 4) + r;
				s[4 * c + r] = box[t[from] & 0xff];
			}
	}

	/** Multiplies each column by {a, b, c, d} rotated (MixColumns: 2 3 1 1; inverse: e b d 9). */
	private static void mixColumns(byte[] s, int a, int b, int c, int d) {
		for (int col = 0; col < 16; col += 4) {
			int s0 = s[col] & 0xff, s1 = s[col + 1] & 0xff, s2 = s[col + 2] & 0xff, s3 = s[col + 3] & 0xff;
			s[col] = (byte) (mul(s0, a) ^ mul(s1, b) ^ mul(s2, c) ^ mul(s3, d));
			s[col + 1] = (byte) (mul(s0, d) ^ mul(s1, a) ^ mul(s2, b) ^ mul(s3, c));
			s[col + 2] = (byte) (mul(s0, c) ^ mul(s1, d) ^ mul(s2, a) ^ mul(s3, b));
			s[col + 3] = (byte) (mul(s0, b) ^ mul(s1, c) ^ mul(s2, d) ^ mul(s3, a));
		}
	}

	/** Encrypts the first 16 bytes of block in place. */
	static void encryptBlock(byte[] block, int[] w) {
		int rounds = w.length / 4 - 1;
		addRoundKey(block, w, 0);
		for (int round = 1; round < rounds; round++) {
			subShift(block, SBOX, false);
			mixColumns(block, 2, 3, 1, 1);
			addRoundKey(block, w, round);
		}
		subShift(block, SBOX, false);
		addRoundKey(block, w, rounds);
	}

	/** Decrypts the first 16 bytes of block in place. */
	static void decryptBlock(byte[] block, int[] w) {
		int rounds = w.length / 4 - 1;
		addRoundKey(block, w, rounds);
		for (int round = rounds - 1; round > 0; round--) {
			subShift(block, INV_SBOX, true);
			addRoundKey(block, w, round);
			mixColumns(block, 14, 11, 13, 9);
		}
		subShift(block, INV_SBOX, true);
		addRoundKey(block, w, 0);
	}
}
