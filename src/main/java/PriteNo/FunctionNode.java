package PriteNo;

import java.util.Vector;

/**
 * A function call in a statement: its name and its arguments (FunctionNode, ColumnReference or
 * ValueNode). It can stand where a column does.
 */
public class FunctionNode extends ColumnReference {

	public Vector arguments = new Vector();
}
