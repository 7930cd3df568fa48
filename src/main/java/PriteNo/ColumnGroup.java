package PriteNo;

import java.util.Vector;

/**
 * The field definitions (FieldDefinition) of one column of a table schema.
 */
public class ColumnGroup {

	public Vector fields = new Vector();
}
