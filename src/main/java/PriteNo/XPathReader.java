package PriteNo;

/**
 * Reads element text by path from an XmlReader; "[%i]" in a path stands for the (i+1)-th child
 * element, so item i of a 0-based loop. The reader is left on the element read.
 */
public class XPathReader
{
	public String readValue(XmlReader reader, String path)
	{
		reader.selectPath(path);
		return reader.getText();
	}

	public String readIndexed(XmlReader reader, String path, int index)
	{
		return readValue(reader, path.replace("[%i]", "[" + (index + 1) + "]"));
	}
}
