package PriteNo;

/**
 * The rsb:else keyword: runs its body when the enclosing select or check did not apply.
 */
public class ElseNode implements ScriptStep {

	public void execute(ScriptContext context) throws FunctionException {
		throw new UnsupportedOperationException("script runner: rsb:else body");
	}
}
