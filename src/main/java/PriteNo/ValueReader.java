package PriteNo;

/**
 * Reads a value from a FunctionNode and tests whether a FunctionNode matches.
 * 
 */
public interface ValueReader {

	/**
	 * Returns the value read from node.
	 */
	public String readValue(FunctionNode node) throws Exception;

	/**
	 * Tells whether node matches.
	 */
	public boolean isMatch(FunctionNode node) throws Exception;

}
