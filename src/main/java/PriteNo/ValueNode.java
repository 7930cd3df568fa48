package PriteNo;

/**
 * A value in a statement: literal text, or the name of a parameter whose value is given apart.
 */
public class ValueNode {

	public String text;
	public boolean parameter;

	/**
	 * How a literal was written: "number" (unquoted), "boolean" (TRUE or FALSE), or null (quoted
	 * text, NULL, or a parameter).
	 */
	public String literalType;

	public boolean isParameter() {
		return parameter;
	}
}
