package PriteNo;

/**
 * One field of a table schema: its name and data type.
 */
public class FieldDefinition {

	public String name;
	public String type;
}
