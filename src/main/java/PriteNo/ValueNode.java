package PriteNo;

/**
 * A value in a statement: literal text, or the name of a parameter whose value is given apart.
 */
public class ValueNode {

	public String text;
	public boolean parameter;

	public boolean isParameter() {
		return parameter;
	}
}
