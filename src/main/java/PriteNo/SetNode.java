package PriteNo;

/**
 * The rsb:set keyword: sets attr= ("item.attr", or an attribute of the default item; item= may
 * name the item) to value=, or to the element's body when it has no value=.
 */
class SetNode extends BlockNode {

	private String attr;

	SetNode(ScriptElement element) throws ScriptParseException {
		super(element);
		attr = element.requireAttribute("attr");
	}

	@Override
	void run(ScriptContext context) throws FunctionException {
		String value = element.getAttribute("value");
		ItemSetAction.apply(new ItemSetAction(element.getAttribute("item"), attr, value != null ? value : element.getText(), null, element), context);
	}
}
