package PriteNo;

/**
 * Base of a transfer's byte source or sink: holds the expected total size of the data.
 */
abstract class StreamHandler {
	/** The expected number of bytes, as far as it is known before the transfer. */
	protected int totalSize = 0;

	protected void setTotalSize(int size) {
		totalSize = size;
	}

	/** Narrows a byte count to an int, capping it at Integer.MAX_VALUE. */
	protected static int clampSize(long size) {
		return size > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) size;
	}
}
