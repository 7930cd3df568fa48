package PriteNo;

/**
 * A range of legal sizes in bits: minSize to maxSize in steps of skipSize (0 = minSize only).
 */
public class KeySizes {
	private final int minSize;
	private final int maxSize;
	private final int skipSize;

	public KeySizes(int minSize, int maxSize, int skipSize) {
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.skipSize = skipSize;
	}

	boolean contains(int bits) {
		if (bits < minSize || bits > maxSize)
			return false;
		return skipSize == 0 ? bits == minSize : (bits - minSize) % skipSize == 0;
	}
}
