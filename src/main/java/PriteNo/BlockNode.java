package PriteNo;

import java.util.ArrayList;

/**
 * A step that runs the steps of its element's children in order: the body of rsb:script,
 * rsb:case, rsb:else, rsb:check, rsb:enum and rsb:call.
 */
class BlockNode implements ScriptStep {

	ScriptElement element;

	BlockNode(ScriptElement element) {
		this.element = element;
	}

	public void execute(ScriptContext context) throws FunctionException {
		context.beginStep();
		context.setLocation(element.location);
		runChildren(context);
	}

	void runChildren(ScriptContext context) throws FunctionException {
		for (ScriptElement child : new ArrayList<ScriptElement>(element.getChildren()))
			if (child.node != null)
				child.node.execute(context);
	}
}
