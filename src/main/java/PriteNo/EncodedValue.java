package PriteNo;

/**
 * The encoded bytes of an element.
 */
class EncodedValue {
	public final byte[] data;

	EncodedValue(byte[] data) {
		this.data = data;
	}
}
