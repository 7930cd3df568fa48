package PriteNo;

/**
 * The rsb:info keyword: the script's title, description, inputs, attributes and outputs. When
 * run, it checks that each input marked required (required= or req=) has a value in _input.
 */
class InfoNode extends BlockNode {

	InfoNode(ScriptElement element) {
		super(element);
	}

	@Override
	void run(ScriptContext context) throws FunctionException {
		SchemaColumn input = context.getItem("_input");
		for (ScriptElement child : element.getChildren()) {
			String name = child.getAttribute("name");
			String required = child.getAttribute("required") != null ? child.getAttribute("required") : child.getAttribute("req");
			if (child.name.equalsIgnoreCase("input") && name != null && ContextHelper.parseBoolean(required, false)
					&& (name.endsWith("#") ? input.countValues(name) == 0 : ContextHelper.isNullOrEmpty(input.getValue(name))))
				throw new ScriptException("rsb:info", "The input " + name + " is required.", child);
		}
	}
}
