package PriteNo;

/**
 * Anything callable by name from SQL or from a script: it describes itself in rsb:info markup.
 */
public interface Function {

	/**
	 * Returns the rsb:info markup (title, description, inputs, output) describing the function.
	 */
	String getInfo();
}
