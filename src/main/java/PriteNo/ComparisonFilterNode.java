package PriteNo;

/**
 * One comparison: a column (or a function call on it) against a value, with an operator such as
 * =, <>, IS, IS NOT or LIKE.
 */
public class ComparisonFilterNode extends FilterNode {

	public String operator;

	/**
	 * The function called on the left side, or null.
	 */
	public FunctionNode function;

	/**
	 * The column compared; its identifier is the name as written, which may be an alias.
	 */
	public ColumnReference column;

	public ValueNode value;
}
