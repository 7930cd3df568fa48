/*
 * Holds a parameter's value and its default as mutable strings that start empty rather than null;
 * the setters declare EngineException, but they only assign.
 */
package PriteNo;

/**
 * One Engine parameter: value and default value.
 */
public class EngineParam
{
	private String value = "";
	private String defaultValue = "";

	public String getValue() { return value; }

	public void setValue(String value) throws EngineException { this.value = value; }

	public String getDefault() { return defaultValue; }

	public void setDefault(String value) throws EngineException { defaultValue = value; }
}
