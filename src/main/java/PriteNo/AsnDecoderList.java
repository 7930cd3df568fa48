package PriteNo;

import java.util.Vector;

/**
 * A SEQUENCE OF / SET OF element: decoding creates an element with createElement for each entry
 * until the content length is used up (or the end marker of an indefinite length is reached).
 */
abstract class AsnDecoderList extends AsnDecoder {
	Vector<AsnDecoder> elements = new Vector<AsnDecoder>();
	private AsnDecoder current;
	private int consumed;

	protected abstract AsnDecoder createElement();

	@Override
	protected int decodeContent(byte[] buffer, int offset) {
		int position = offset;
		while (true) {
			if (current == null) {
				boolean atEnd = indefinite
						? position + 1 < buffer.length && buffer[position] == 0 && buffer[position + 1] == 0
						: consumed >= contentLength;
				if (atEnd)
					break;
				if (position + 1 >= buffer.length)
					return position;
				current = createElement();
			}
			// A partly received entry keeps its state until the next call.
			int next = current.decodeFrom(buffer, position);
			consumed += next - position;
			position = next;
			if (!current.complete)
				return position;
			elements.add(current);
			current = null;
		}
		return skipEndMarker(buffer, position);
	}
}
