package PriteNo;

/**
 * The rsb:script keyword: the root of a script, or a nested part that runs only for the request
 * method its method= attribute names (GET, POST, MERGE or DELETE).
 */
class ScriptNode extends BlockNode {

	private String method;

	ScriptNode(ScriptElement element) {
		super(element);
		method = element.getAttribute("method");
	}

	@Override
	void run(ScriptContext context) throws FunctionException {
		if (method == null || method.equalsIgnoreCase(context.method))
			super.run(context);
	}
}
