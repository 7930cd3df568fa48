package PriteNo;

import java.io.IOException;

/**
 * A destination for chunks of bytes that can be flushed and closed.
 */
public interface ByteOutput {
	void write(byte[] buffer, int offset, int length) throws IOException;

	void flush() throws IOException;

	void close() throws IOException;
}
