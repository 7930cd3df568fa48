package PriteNo;

/**
 * A context-tagged field. Implicit (no inner element): a generic element under the tag. Explicit:
 * the tag wraps the whole encoding of the inner element.
 */
class TaggedField extends AsnElement {
	private final AsnTag inner;

	TaggedField() {
		inner = null;
	}

	TaggedField(AsnTag inner) {
		this.inner = inner;
	}

	public void setTag(int tag) {
		expectedTag = tag;
	}

	@Override
	public void encodeTo(DerWriter output) {
		if (inner == null) {
			super.encodeTo(output);
			return;
		}
		DerWriter content = new DerWriter();
		inner.encodeTo(content);
		output.write(content.toByteArray(), expectedTag);
	}

	@Override
	protected int decodeContent(byte[] buffer, int offset) {
		if (inner == null)
			return super.decodeContent(buffer, offset);
		int next = inner.decodeFrom(buffer, offset);
		if (!inner.complete)
			return next;
		return skipEndMarker(buffer, next);
	}
}
