package PriteNo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Takes encrypted bytes and writes them decrypted. The last block is held back until close(),
 * which removes the padding and writes it; the underlying stream stays open for its owner.
 */
class AesCipherOutputStream extends OutputStream {
	private final OutputStream out;
	private final AesDecipherParams cipher;
	private byte[] held = new byte[0];

	AesCipherOutputStream(OutputStream out, AesDecipherParams cipher) {
		this.out = out;
		this.cipher = cipher;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		byte[] data = Arrays.copyOf(held, held.length + len);
		System.arraycopy(b, off, data, held.length, len);
		// Keep at least one byte back, so the final (padded) block is decrypted by close().
		int whole = data.length == 0 ? 0 : (data.length - 1) / cipher.blockSize * cipher.blockSize;
		try {
			byte[] plain = new byte[whole];
			cipher.decryptBlocks(data, 0, whole, plain, 0);
			out.write(plain);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Decryption failed: " + CoreException.describe(e), e);
		}
		held = Arrays.copyOfRange(data, whole, data.length);
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void close() throws IOException {
		if (held == null)
			return;
		try {
			out.write(cipher.decrypt(held, 0, held.length));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Decryption failed: " + CoreException.describe(e), e);
		}
		held = null;
		out.flush();
	}
}
