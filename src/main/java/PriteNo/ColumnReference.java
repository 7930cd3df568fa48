package PriteNo;

/**
 * A column in a statement: its name and alias in a select list, the value assigned to it in an
 * INSERT or UPDATE, and the identifier as written where a condition names it.
 */
public class ColumnReference {

	public String name;
	public String alias;
	public String identifier;
	public ValueNode value;
}
