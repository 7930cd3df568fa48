/*
 * Groups a name, value, session and optional flag, defaulting to empty strings, null and false.
 */
package PriteNo;

class ParamHolder
{
	String name;

	String value;

	ExecutionSession session;

	boolean optional;

	ParamHolder()
	{
		this.name = "";
		this.value = "";
		this.session = null;
		this.optional = false;
	}
}
