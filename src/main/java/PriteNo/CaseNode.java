package PriteNo;

/**
 * The rsb:case keyword inside rsb:select.
 */
public class CaseNode implements ScriptStep {

	/**
	 * Tells whether the case applies to the selected value.
	 */
	public boolean matches(String value, ScriptContext context) throws FunctionException {
		throw new UnsupportedOperationException("script runner: rsb:case matching");
	}

	public void execute(ScriptContext context) throws FunctionException {
		throw new UnsupportedOperationException("script runner: rsb:case body");
	}
}
