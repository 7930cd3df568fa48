package PriteNo;

import java.util.ArrayList;

/**
 * The base of the steps compiled from a script element. Each run marks the element as the one
 * running, then does the step's work (run): by default the steps of the element's children in
 * order, as for the body of rsb:script, rsb:case and rsb:else.
 */
class BlockNode implements ScriptStep {

	ScriptElement element;

	BlockNode(ScriptElement element) {
		this.element = element;
	}

	public void execute(ScriptContext context) throws FunctionException {
		context.beginStep();
		context.setLocation(element.location);
		run(context);
	}

	/**
	 * The step's work, once the element is marked as running.
	 */
	void run(ScriptContext context) throws FunctionException {
		runChildren(context);
	}

	void runChildren(ScriptContext context) throws FunctionException {
		for (ScriptElement child : new ArrayList<ScriptElement>(element.getChildren()))
			if (child.node != null)
				child.node.execute(context);
	}
}
