package PriteNo;

/**
 * The rsb:push keyword: pushes a copy of the item named by item=, or of the default item (the row
 * of the enclosing rsb:call), as a row of the script's result.
 */
class PushNode extends BlockNode {

	PushNode(ScriptElement element) {
		super(element);
	}

	@Override
	void run(ScriptContext context) throws FunctionException {
		String item = element.getAttribute("item");
		context.push(item == null ? context.getDefaultItem() : context.getItem(new Expression(item, element).evaluate(context)));
	}
}
