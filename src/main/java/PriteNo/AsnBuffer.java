package PriteNo;

import java.util.Arrays;

/**
 * DerWriter with a read cursor, for the elements that decode from a buffer: readNested takes the
 * next whole element as a buffer of its own, readHeader steps over its tag and length.
 */
class AsnBuffer extends DerWriter {
	/** The read cursor, from start to end. */
	protected int pos = 0;
	private int headerTag;
	private int contentLength;

	AsnBuffer() {
	}

	AsnBuffer(byte[] data) {
		super(data);
	}

	/** The length of the header at p; sets headerTag and contentLength. */
	private int headerAt(int p) {
		if (p + 2 > end)
			throw new ApiException(447, "No more data.");
		headerTag = buf[p] & 0xff;
		int first = buf[p + 1] & 0xff;
		int n = (first & 0x80) == 0 ? 0 : first & 0x7f;
		if ((first & 0x80) != 0 && n == 0)
			throw new ApiException(702, "Not implemented.");
		if (n > 4 || p + 2 + n > end)
			throw new ApiException(446, "Error decoding.");
		contentLength = n == 0 ? first : 0;
		for (int i = 0; i < n; i++)
			contentLength = contentLength << 8 | buf[p + 2 + i] & 0xff;
		if (contentLength < 0 || p + 2 + n + contentLength > end)
			throw new ApiException(447, "No more data.");
		return 2 + n;
	}

	/** Fills into with the next whole element and moves past it. */
	protected <T extends AsnBuffer> T nested(T into) {
		int total = headerAt(pos) + contentLength;
		into.buf = buf;
		into.start = into.pos = pos;
		into.end = pos + total;
		pos += total;
		return into;
	}

	public AsnBuffer readNested() {
		return nested(new AsnBuffer());
	}

	/** Steps over the header; error 222 unless its tag is expectedTag (any when below 0). */
	public int readHeader(int expectedTag) {
		int length = headerAt(pos);
		if (expectedTag >= 0 && (headerTag & ~0x20) != (expectedTag & ~0x20))
			throw new ApiException(222, "ASN type mismatch. Expected: " + expectedTag + " Found: " + headerTag);
		pos += length;
		return headerTag;
	}

	/** The tag of the next element. */
	public int peekTag() {
		return buf[pos] & 0xff;
	}

	/** The unread bytes; the cursor moves to the end. */
	public byte[] readRest() {
		byte[] rest = Arrays.copyOfRange(buf, pos, end);
		pos = end;
		return rest;
	}

	public boolean atEnd() {
		return pos >= end;
	}

	/** Error 446 if content is left unread. */
	public void finish() {
		if (!atEnd())
			throw new ApiException(446, "Error decoding.");
	}
}
