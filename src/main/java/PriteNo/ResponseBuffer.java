package PriteNo;

import java.io.ByteArrayOutputStream;

/**
 * The bytes of a TDS response being built, before they are sent as packets. Numbers are written
 * little-endian, as TDS tokens hold them.
 */
class ResponseBuffer extends ByteArrayOutputStream {

	void writeShort(int value) {
		write(value);
		write(value >> 8);
	}

	void writeInt(int value) {
		writeShort(value);
		writeShort(value >> 16);
	}

	void writeLong(long value) {
		writeInt((int) value);
		writeInt((int) (value >> 32));
	}

	/** Writes the low bytes of a number, the lowest first. */
	void writeBytes(long value, int count) {
		for (int i = 0; i < count; i++)
			write((int) (value >> (8 * i)));
	}

	/** Writes text as UCS-2 (UTF-16LE), without a length. */
	void writeChars(String text) {
		for (int i = 0; i < text.length(); i++)
			writeShort(text.charAt(i));
	}

	/** Writes B_VARCHAR: the length in characters as one byte, then the characters. */
	void writeByteText(String text) {
		String s = text == null ? "" : text.length() > 255 ? text.substring(0, 255) : text;
		write(s.length());
		writeChars(s);
	}

	/** Writes US_VARCHAR: the length in characters as two bytes, then the characters. */
	void writeShortText(String text) {
		String s = text == null ? "" : text.length() > 65535 ? text.substring(0, 65535) : text;
		writeShort(s.length());
		writeChars(s);
	}

	/** Puts a two-byte number at a position already written. */
	void putShort(int position, int value) {
		buf[position] = (byte) value;
		buf[position + 1] = (byte) (value >> 8);
	}

	/** Removes the first bytes, which have been sent. */
	void removeFirst(int length) {
		System.arraycopy(buf, length, buf, 0, count - length);
		count -= length;
	}

	byte[] buffer() {
		return buf;
	}
}
