package PriteNo;

/**
 * AsnStructure under the names some elements use: encodeTo and decodeFrom on a ContentStream.
 */
abstract class SequenceBase extends AsnStructure {
	public void encodeTo(ContentStream out) {
		encode(out);
	}

	public void decodeFrom(ContentStream in) {
		decode(in);
	}
}
