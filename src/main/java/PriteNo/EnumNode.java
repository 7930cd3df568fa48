package PriteNo;

/**
 * The rsb:enum keyword: runs its body once for each value of list=, split at sep= ("," when not
 * given) and trimmed, empty ones left out. In the body the default item holds the value as
 * _value.
 */
class EnumNode extends BlockNode {

	private Expression list;
	private Expression separator;

	EnumNode(ScriptElement element) throws ScriptParseException {
		super(element);
		list = new Expression(element.requireAttribute("list"), element);
		separator = new Expression(element.getAttribute("sep") != null ? element.getAttribute("sep") : ",", element);
	}

	@Override
	void run(ScriptContext context) throws FunctionException {
		SchemaColumn outer = context.defaultItem;
		try {
			for (String value : ContextHelper.split(list.evaluate(context), true, separator.evaluate(context))) {
				if (value.trim().length() == 0)
					continue;
				context.defaultItem = ConnectionFactory.createConnection();
				context.defaultItem.setValue("_value", value.trim());
				runChildren(context);
			}
		} finally {
			context.defaultItem = outer;
		}
	}
}
