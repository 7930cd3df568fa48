package PriteNo;

/**
 * The rsb:set keyword: sets attr= ("item.attr", or an attribute of the default item; item= may
 * name the item) to value=, or to the element's body when it has no value=.
 */
class SetNode implements ScriptStep {

	private ScriptElement element;
	private String attr;

	SetNode(ScriptElement element) throws ScriptParseException {
		this.element = element;
		attr = element.requireAttribute("attr");
	}

	public void execute(ScriptContext context) throws FunctionException {
		context.beginStep();
		context.setLocation(element.location);
		String value = element.getAttribute("value");
		ItemSetAction.apply(new ItemSetAction(element.getAttribute("item"), attr, value != null ? value : element.getText(), null, element), context);
	}
}
