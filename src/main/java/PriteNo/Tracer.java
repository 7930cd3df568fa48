package PriteNo;

/**
 * Receives the messages a running script logs.
 */
interface Tracer {

	/**
	 * @param source  The name of the script that logs.
	 * @param level   info, error or warning.
	 * @param message The text.
	 */
	void trace(String source, String level, String message);
}
