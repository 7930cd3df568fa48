/*
 * Encrypts its source lazily. A read is served from pending, and only when pending is drained does
 * fill read up to 64 KiB, encrypt the whole blocks of the held-over and new bytes, and keep the
 * leftover in rest. At end of input, rest goes through encrypt once and finished is set. After
 * that, reads return -1 as soon as pending is used up.
 */
package PriteNo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads a stream and yields it encrypted: whole blocks as they arrive, the padded rest at the end.
 */
class AesCipherInputStream extends InputStream {
	private final InputStream in;
	private final AesCipherParams cipher;
	private byte[] pending = new byte[0];
	private int pendingPos = 0;
	private byte[] rest = new byte[0];
	private boolean finished = false;

	AesCipherInputStream(InputStream in, AesCipherParams cipher) {
		this.in = in;
		this.cipher = cipher;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		// A loop, not an if: a chunk shorter than one block, or a read of 0 bytes, leaves pending
		// empty.
		while (pendingPos == pending.length) {
			if (finished)
				return -1;
			fill();
		}
		int n = Math.min(len, pending.length - pendingPos);
		System.arraycopy(pending, pendingPos, b, off, n);
		pendingPos += n;
		return n;
	}

	private void fill() throws IOException {
		byte[] chunk = new byte[65536];
		int n = in.read(chunk);
		try {
			if (n < 0) {
				pending = cipher.encrypt(rest, 0, rest.length);
				finished = true;
			} else {
				byte[] data = new byte[rest.length + n];
				System.arraycopy(rest, 0, data, 0, rest.length);
				System.arraycopy(chunk, 0, data, rest.length, n);
				// Only whole blocks are processed. With 16-byte blocks, 5 held bytes plus 100 new
				// ones give 105, so 96 are encrypted and 9 wait in rest.
				int whole = data.length - data.length % cipher.blockSize;
				pending = new byte[whole];
				cipher.processBlocks(data, 0, whole, pending, 0);
				rest = Arrays.copyOfRange(data, whole, data.length);
			}
		} catch (Exception e) {
			throw new IOException("Encryption failed: " + CoreException.describe(e), e);
		}
		pendingPos = 0;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
