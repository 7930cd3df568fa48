package PriteNo;

/**
 * A negated condition (NOT). It appears only in the WHERE tree checked on each row; the tree given
 * to a translator has its negations pushed into the comparisons.
 */
public class NotFilterNode extends FilterNode {

	public FilterNode operand;
}
