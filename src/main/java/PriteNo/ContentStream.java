/*
 * Gives AsnBuffer's operations the names the SequenceBase elements call; every method forwards
 * straight to its AsnBuffer counterpart.
 */
package PriteNo;

/**
 * AsnBuffer under the names the SequenceBase elements use.
 */
class ContentStream extends AsnBuffer {
	ContentStream() {
	}

	ContentStream(byte[] data) {
		super(data);
	}

	public ContentStream beginContent() {
		// The nested child is itself a ContentStream, so nested content keeps these names.
		return nested(new ContentStream());
	}

	public void end() {
		finish();
	}

	public void write(byte[] data, int off, int len, int tag) {
		append(data, off, len, tag);
	}

	public byte[] getBuffer() {
		return getData();
	}

	public int getOffset() {
		return getStart();
	}

	public int getTag() {
		return getFlags();
	}
}
