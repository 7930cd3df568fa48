package PriteNo;

/**
 * Another name for ContextHelper, with the text helper of the table client.
 */
public class TextUtil extends ContextHelper {
	public static String nameOf(Object function) {
		return getFunctionName(function);
	}

	/**
	 * Returns a property value read from a response as text. The response body was already
	 * decoded with the client's charset (getCharset) and the XML parser resolved the entities,
	 * so the text is returned as it is.
	 */
	public static String decodeValue(String text, String charset)
	{
		return text;
	}
}
