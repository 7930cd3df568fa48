package PriteNo;

/**
 * The rsb:case keyword inside rsb:select: its body runs when its value= equals the selected value.
 */
public class CaseNode extends BlockNode {

	private Expression value;

	public CaseNode(ScriptElement element) throws ScriptParseException {
		super(element);
		value = new Expression(element.requireAttribute("value"), element);
	}

	/**
	 * Tells whether the case applies to the selected value.
	 */
	public boolean matches(String value, ScriptContext context) throws FunctionException {
		return value.equals(this.value.evaluate(context));
	}
}
