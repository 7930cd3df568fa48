package PriteNo;

/**
 * The element base of the buffer style: encode appends to an AsnBuffer, decode reads from its
 * cursor. By itself it is a generic element: one TLV whose content is kept in value, under tag
 * (any tag when below 0; the tag read is kept). An optional element that is absent is skipped.
 */
abstract class AsnStructure extends TagHolder {
	byte[] value;
	boolean optional = false;

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public void encode(AsnBuffer out) {
		if (value != null)
			out.write(value, tag);
	}

	public void decode(AsnBuffer in) {
		if (optional && (in.atEnd() || tag >= 0 && (in.peekTag() & ~0x20) != (tag & ~0x20))) {
			value = null;
			return;
		}
		AsnBuffer element = in.readNested();
		tag = element.readHeader(tag);
		value = element.readRest();
	}

	/** Steps over this element's header in its own nested buffer, checking the tag. */
	protected void readHeader(AsnBuffer in) {
		in.readHeader(tag);
	}
}
