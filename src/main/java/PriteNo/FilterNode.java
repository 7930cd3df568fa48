package PriteNo;

/**
 * A condition of a WHERE clause: a LogicalFilterNode or a ComparisonFilterNode.
 */
public abstract class FilterNode {
}
