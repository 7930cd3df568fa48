/*
 * Callback interface an implementer provides: the two write methods take output as bytes or as
 * text, and the log methods take messages, plain, with a level, as name and value, or as a format
 * with arguments.
 */
package PriteNo;

/**
 * Receives Engine's output and log callbacks.
 */
public interface EngineHost
{
	void writeBytes(byte[] value);

	void writeText(String value);

	void logMessage(String localName, String prefix, String namespace, boolean hasChildren);

	void logInfo(String value);

	void logAt(int level, String value);

	void logFormatted(String formatString, String[] value);

	void logDebug(String value);

	void logError(String value);

	void logTrace(String value);

	void logKeyValue(String name, String value);

	void logDetailed(String value, String value1, String value2, boolean useHtml);

	void logNamed(String name, String formatString);
}
