package PriteNo;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalFilterNode extends FilterNode {

	public enum Operator {
		And, Or
	}

	public FilterNode left;
	public FilterNode right;
	public Operator operator;
}
