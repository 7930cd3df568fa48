package PriteNo;

/**
 * The rsb:check keyword: runs its body when attr= ("item.attr", or an attribute of the default
 * item) has a value, and its rsb:else otherwise.
 */
class CheckNode extends BlockNode implements ContainerNode {

	private Expression attr;
	private ElseNode elseBranch;

	CheckNode(ScriptElement element) throws ScriptParseException {
		super(element);
		attr = new Expression(element.requireAttribute("attr"), element);
	}

	@Override
	void run(ScriptContext context) throws FunctionException {
		if (!ContextHelper.isNullOrEmpty(context.readAttribute(attr.evaluate(context))))
			runChildren(context);
		else if (elseBranch != null)
			elseBranch.execute(context);
	}

	/**
	 * The rsb:else child is taken out of the body.
	 */
	public void addChild(ScriptElement node) {
		if (node.node instanceof ElseNode) {
			element.removeChild(node);
			elseBranch = (ElseNode) node.node;
		}
	}
}
