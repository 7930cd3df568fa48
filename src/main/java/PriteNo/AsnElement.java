package PriteNo;

/**
 * AsnDecoder as a generic field: it takes whatever tag it finds (and encodes with it), and also
 * answers to encode, decode(buffer, offset) and parse.
 */
class AsnElement extends AsnDecoder {
	AsnElement() {
		checkTag = false;
	}

	public void encode(DerWriter output) {
		encodeTo(output);
	}

	public int decode(byte[] buffer, int offset) {
		return decodeFrom(buffer, offset);
	}

	public int parse(byte[] buffer, int offset) {
		return decodeFrom(buffer, offset);
	}
}
