package PriteNo;

/**
 * Reads element text by path from an XmlReader; "[%i]" in a path stands for the (i+1)-th child
 * element, so item i of a 0-based loop. The reader is left on the element read; a path that
 * names no element (an optional element the service left out, e.g. Url in the emulator's
 * listings) reads as "" and leaves the reader where it was.
 */
public class XPathReader
{
	public String readValue(XmlReader reader, String path)
	{
		return reader.moveTo(path) ? reader.getText() : "";
	}

	public String readIndexed(XmlReader reader, String path, int index)
	{
		return readValue(reader, path.replace("[%i]", "[" + (index + 1) + "]"));
	}
}
