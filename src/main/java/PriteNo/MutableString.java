package PriteNo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A growable text value (the storage clients' string buffer). Bytes are read and written as UTF-8,
 * except that bytes given to setBytes come back unchanged from getBytes while the text is unchanged
 * (so binary data such as a decoded key survives).
 * Several names for one operation are kept as one-line delegators, since the client files call
 * them under different names.
 */
public class MutableString
{
	private final StringBuilder text = new StringBuilder();
	private byte[] bytes;
	private String bytesText;

	public MutableString()
	{
	}

	public void setValue(String value)
	{
		text.setLength(0);
		bytes = null;
		if (value != null)
			text.append(value);
	}

	public void set(String value) { setValue(value); }

	public String getValue()
	{
		return text.toString();
	}

	public String value() { return getValue(); }

	public String text() { return getValue(); }

	@Override
	public String toString() { return getValue(); }

	public int length()
	{
		return text.length();
	}

	public char charAt(int index)
	{
		return text.charAt(index);
	}

	public void clear()
	{
		text.setLength(0);
	}

	public void append(String value)
	{
		if (value != null)
			text.append(value);
	}

	public void append(int value)
	{
		text.append(value);
	}

	public void append(char value)
	{
		text.append(value);
	}

	public void appendChar(char value) { append(value); }

	public void appendInt(int value) { append(value); }

	public void setNumber(int value) { setValue(String.valueOf(value)); }

	/** Appends the Base64 text of the first length bytes (how digests are written into headers). */
	public void appendBytes(byte[] data, int length)
	{
		byte[] part = new byte[length];
		System.arraycopy(data, 0, part, 0, length);
		text.append(Base64.getEncoder().encodeToString(part));
	}

	/** Appends the Base64 text of the UTF-8 bytes of the first length characters of value. */
	public void encodeBase64(String value, int length)
	{
		text.append(Base64.getEncoder().encodeToString(
				value.substring(0, length).getBytes(StandardCharsets.UTF_8)));
	}

	/** Replaces the Base64 value with the UTF-8 text it encodes. */
	public void decodeBase64()
	{
		setValue(new String(Base64.getDecoder().decode(getValue().trim()), StandardCharsets.UTF_8));
	}

	/** Appends value percent-encoded for a URL (spaces as %20). */
	public void appendEncoded(String value)
	{
		if (value != null)
			text.append(ContextHelper.encode(value));
	}

	/** Appends value with the five XML special characters escaped. */
	public void appendXmlEscaped(String value)
	{
		if (value == null)
			return;
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
			case '&': text.append("&amp;"); break;
			case '<': text.append("&lt;"); break;
			case '>': text.append("&gt;"); break;
			case '"': text.append("&quot;"); break;
			case '\'': text.append("&apos;"); break;
			default: text.append(c);
			}
		}
	}

	/** Appends name as an XML element name: characters not allowed there become _xHHHH_. */
	public void appendEscapedName(String name)
	{
		if (name == null)
			return;
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			boolean allowed = Character.isLetter(c) || c == '_'
					|| (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
			if (allowed)
				text.append(c);
			else
				text.append(String.format("_x%04X_", (int) c));
		}
	}

	public byte[] getBytes()
	{
		if (bytes != null && bytesText.contentEquals(text))
			return bytes.clone();
		return getValue().getBytes(StandardCharsets.UTF_8);
	}

	public void setBytes(byte[] data)
	{
		setValue(data == null ? "" : new String(data, StandardCharsets.UTF_8));
		bytes = data == null ? null : data.clone();
		bytesText = getValue();
	}

	public void setFromBytes(byte[] data) { setBytes(data); }

	public void assign(byte[] data) { setBytes(data); }

	public boolean isEqual(String value)
	{
		return getValue().equals(value);
	}

	public boolean isEqualTo(String value) { return isEqual(value); }

	public boolean equalsIgnoreCase(String value)
	{
		return getValue().equalsIgnoreCase(value);
	}

	public boolean contains(String value)
	{
		return text.indexOf(value) >= 0;
	}

	public boolean startsWith(String value)
	{
		return getValue().startsWith(value);
	}

	public boolean endsWith(String value)
	{
		return getValue().endsWith(value);
	}

	public int indexOf(String value)
	{
		return text.indexOf(value);
	}

	public int indexOf(char value)
	{
		return text.indexOf(String.valueOf(value));
	}

	public int indexOfChar(char value) { return indexOf(value); }

	public int indexOfFrom(String value, int from)
	{
		return text.indexOf(value, from);
	}

	/** Removes the first count characters. */
	public void substringFrom(int count)
	{
		text.delete(0, Math.max(0, Math.min(count, text.length())));
	}

	public void removeStart(int count) { substringFrom(count); }

	public void removeLeading(int count) { substringFrom(count); }

	public void keepFrom(int start) { substringFrom(start); }

	/** Keeps the characters from start up to (not including) end; an empty range clears the value. */
	public void keepRange(int start, int end)
	{
		int from = Math.max(0, Math.min(start, text.length()));
		int to = Math.max(from, Math.min(end, text.length()));
		setValue(text.substring(from, to));
	}

	public void retain(int start, int end) { keepRange(start, end); }

	public void truncate(int length) { keepRange(0, length); }

	public void trim()
	{
		setValue(getValue().trim());
	}

	public void trimLeft()
	{
		int i = 0;
		while (i < text.length() && text.charAt(i) <= ' ')
			i++;
		text.delete(0, i);
	}

	public void trimStart() { trimLeft(); }

	public void trimEnd()
	{
		int i = text.length();
		while (i > 0 && text.charAt(i - 1) <= ' ')
			i--;
		text.setLength(i);
	}
}
