package PriteNo;

/**
 * A statement parameter: its name, value and data type (such as "string", "integer", "double",
 * "datetime").
 */
public class ParameterValue {

	public String name;
	public Object value;
	public String dataType;
}
