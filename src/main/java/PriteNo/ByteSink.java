package PriteNo;

import java.io.IOException;

/**
 * Receives a copy of bytes written elsewhere.
 */
public interface ByteSink {
	void write(byte[] buffer, int offset, int length) throws IOException;
}
