package PriteNo;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * The ASN.1 buffer: content bytes written with definite (DER) lengths, plus an optional outer tag.
 * With the outer tag set (wrap, wrapWithTag, setTag), toByteArray gives tag, length and content;
 * getData/getStart/getLength give the content and getFlags the tag, for append to pass on.
 * AsnBuffer adds the reading side.
 */
class DerWriter {
	protected byte[] buf = new byte[64];
	protected int start = 0;
	protected int end = 0;
	protected int tag = -1;

	DerWriter() {
	}

	/** A buffer holding data, to be read. */
	DerWriter(byte[] data) {
		buf = data.clone();
		end = data.length;
	}

	/** The tag and definite length octets that go before length content bytes. */
	static byte[] header(int tag, int length) {
		if (length < 128)
			return new byte[] { (byte) tag, (byte) length };
		int n = length < 0x100 ? 1 : length < 0x10000 ? 2 : length < 0x1000000 ? 3 : 4;
		byte[] h = new byte[2 + n];
		h[0] = (byte) tag;
		h[1] = (byte) (0x80 | n);
		for (int i = 0; i < n; i++)
			h[2 + i] = (byte) (length >>> (8 * (n - 1 - i)));
		return h;
	}

	/** Appends data[off, off + len) as the content of an element tagged tag (tag < 0: as is). */
	public void append(byte[] data, int off, int len, int tag) {
		if (tag >= 0)
			append(header(tag, len));
		if (end + len > buf.length)
			buf = Arrays.copyOf(buf, Math.max(2 * buf.length, end + len));
		System.arraycopy(data, off, buf, end, len);
		end += len;
	}

	public void append(byte[] data) {
		append(data, 0, data.length, -1);
	}

	public void write(byte[] data) {
		append(data);
	}

	public void write(EncodedValue encoded) {
		append(encoded.data);
	}

	/** Writes one element: tag, length, value. */
	public void write(byte[] value, int tag) {
		append(value, 0, value.length, tag);
	}

	/** Writes an OBJECT IDENTIFIER in dotted form, e.g. "1.2.840.113549", as one element. */
	public void writeTagged(String oid, int tag) {
		String[] arcs = oid.split("\\.");
		DerWriter content = new DerWriter();
		for (int i = 1; i < arcs.length; i++) {
			// The first two arcs share one subidentifier: 40 * first + second (X.690 8.19.4).
			BigInteger v = new BigInteger(arcs[i]);
			if (i == 1)
				v = v.add(BigInteger.valueOf(40L * Integer.parseInt(arcs[0])));
			byte[] groups = new byte[Math.max(1, (v.bitLength() + 6) / 7)];
			for (int g = groups.length - 1; g >= 0; g--, v = v.shiftRight(7))
				groups[g] = (byte) (v.intValue() & 0x7f | (g == groups.length - 1 ? 0 : 0x80));
			content.append(groups);
		}
		write(content.toByteArray(), tag);
	}

	/** Sets the outer tag that toByteArray puts before the content. */
	public void wrapWithTag(int tag) {
		this.tag = tag;
	}

	public void wrap(int tag) {
		wrapWithTag(tag);
	}

	public void setTag(int tag) {
		wrapWithTag(tag);
	}

	public byte[] toByteArray() {
		byte[] content = Arrays.copyOfRange(buf, start, end);
		if (tag < 0)
			return content;
		byte[] h = header(tag, content.length);
		byte[] all = Arrays.copyOf(h, h.length + content.length);
		System.arraycopy(content, 0, all, h.length, content.length);
		return all;
	}

	public byte[] toArray() {
		return toByteArray();
	}

	public EncodedValue toValue() {
		return new EncodedValue(toByteArray());
	}

	public byte[] getData() {
		return buf;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return end - start;
	}

	public int getFlags() {
		return tag;
	}
}
