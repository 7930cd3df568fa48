package PriteNo;

/**
 * The DES block cipher (FIPS 46-3) for the 3DES transform. A block is two ints holding bytes 0-3
 * and 4-7 little-endian, as BlockCipherHelper packs them. A key schedule is 32 ints: for each of
 * the 16 rounds, the high and the low 24 bits of its 48-bit subkey.
 */
final class KeyLoader {
	private static final byte[] IP = {
		58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
		62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
		57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
		61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };
	private static final byte[] FP = new byte[64];
	private static final byte[] E = new byte[48];
	private static final byte[] P = {
		16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
		2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };
	private static final byte[] PC1 = {
		57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
		10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
		63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
		14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };
	private static final byte[] PC2 = {
		14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10,
		23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
		41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48,
		44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };
	private static final byte[] SHIFTS = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };
	private static final byte[][] S = {
		{ 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7, 0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
		  4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0, 15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 },
		{ 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10, 3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
		  0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15, 13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 },
		{ 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8, 13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
		  13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7, 1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 },
		{ 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15, 13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
		  10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4, 3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 },
		{ 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9, 14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
		  4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14, 11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 },
		{ 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11, 10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
		  9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6, 4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 },
		{ 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1, 13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
		  1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2, 6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 },
		{ 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7, 1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
		  7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8, 2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 } };

	static {
		for (int i = 0; i < 64; i++)
			FP[IP[i] - 1] = (byte) (i + 1);
		// Each 6-bit group takes the 4 bits of its 4-bit group and one neighbour on each side.
		for (int i = 0; i < 48; i++)
			E[i] = (byte) ((i / 6 * 4 + i % 6 + 31) % 32 + 1);
	}

	private KeyLoader() {
	}

	/** Picks the input bits the table names (1 = most significant of inBits) as a new value. */
	private static long permute(long in, int inBits, byte[] table) {
		long out = 0;
		for (byte t : table)
			out = out << 1 | (in >>> (inBits - t)) & 1;
		return out;
	}

	/** Fills sub (32 ints) with the key schedule of the 8 key bytes at off (parity bits ignored). */
	static void loadKey(byte[] key, int off, int[] sub) {
		long k = 0;
		for (int i = 0; i < 8; i++)
			k = k << 8 | (key[off + i] & 0xff);
		long cd = permute(k, 64, PC1);
		long c = cd >>> 28, d = cd & 0xfffffff;
		for (int round = 0; round < 16; round++) {
			for (int s = 0; s < SHIFTS[round]; s++) {
				c = (c << 1 | c >>> 27) & 0xfffffff;
				d = (d << 1 | d >>> 27) & 0xfffffff;
			}
			long sk = permute(c << 28 | d, 56, PC2);
			sub[2 * round] = (int) (sk >>> 24);
			sub[2 * round + 1] = (int) (sk & 0xffffff);
		}
	}

	private static int feistel(int r, int hi, int lo) {
		long x = permute(r & 0xffffffffL, 32, E) ^ ((long) hi << 24 | lo);
		long out = 0;
		for (int i = 0; i < 8; i++) {
			int six = (int) (x >>> (42 - 6 * i)) & 0x3f;
			// The outer two bits choose the row, the inner four the column.
			out = out << 4 | S[i][(six & 0x20) | (six & 1) << 4 | (six >>> 1) & 0xf];
		}
		return (int) permute(out, 32, P);
	}

	private static void crypt(int[] x, int[] sub, boolean decrypt) {
		long block = (Integer.reverseBytes(x[0]) & 0xffffffffL) << 32 | (Integer.reverseBytes(x[1]) & 0xffffffffL);
		block = permute(block, 64, IP);
		int l = (int) (block >>> 32), r = (int) block;
		for (int i = 0; i < 16; i++) {
			int round = decrypt ? 15 - i : i;
			int t = r;
			r = l ^ feistel(r, sub[2 * round], sub[2 * round + 1]);
			l = t;
		}
		// The halves are swapped before the final permutation.
		block = permute((r & 0xffffffffL) << 32 | (l & 0xffffffffL), 64, FP);
		x[0] = Integer.reverseBytes((int) (block >>> 32));
		x[1] = Integer.reverseBytes((int) block);
	}

	/** Encrypts the block x in place. */
	static void encrypt(int[] x, int[] sub) {
		crypt(x, sub, false);
	}

	/** Decrypts the block x in place. */
	static void decrypt(int[] x, int[] sub) {
		crypt(x, sub, true);
	}
}
