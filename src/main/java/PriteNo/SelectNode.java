/*
 * Runs a switch-like script step: the constructor accepts exactly one of the value or attr
 * attributes, and execute resolves it to a string and runs each child CaseNode whose matches
 * returns true. An ElseNode child is held apart by addChild and runs only when no case matched,
 * including when the resolved value is null. A BreakException ends just the case that threw it,
 * while a ContinueException ends the whole step quietly.
 */
package PriteNo;

import java.util.Enumeration;

/**
 * @wraps <rsb:select />
 */
public class SelectNode implements ContainerNode, ScriptStep {

	private ScriptElement element;
	private ElseNode elseBranch;

	private Expression valueExpr;

	private Expression attrExpr;

	public SelectNode(ScriptElement element) throws ScriptParseException {
		this.element = element;
		int count = 0;
		for (Enumeration e = this.element.attributes.elements(); e.hasMoreElements();) {
			ScriptAttribute attr = (ScriptAttribute) e.nextElement();
			String name = attr.getName();
			String value = attr.getValue();
			if (name.equalsIgnoreCase("value")) {
				valueExpr = new Expression(value, this.element);
			} else if (name.equalsIgnoreCase("attr")) {
				attrExpr = new Expression(value, this.element);
			} else {
				throw new ScriptParseException("rsb:select", "Unknown attribute " + name + ".",
						this.element);
			}
			count++;
		}
		if ((valueExpr == null) && (attrExpr == null))
			throw new ScriptParseException("rsb:select", "The parameter value OR attr must"
					+ " be specified for rsb:select.", this.element);
		else if ((valueExpr != null) && (attrExpr != null))
			throw new ScriptParseException("rsb:select", "Both value OR attr cannot"
					+ " be specified for rsb:select.", this.element);
	}

	public void execute(ScriptContext context) throws FunctionException {
		boolean handled = false;
		context.beginStep();
		context.setLocation(this.element.location);
		String value = null;
		if (valueExpr != null) {
			value = valueExpr.evaluate(context);
		} else {
			String s = attrExpr.evaluate(context);
			// For "row.name" the attribute name is read from item row; with no dot pos is -1, so
			// substring(pos + 1) is the whole string, read from the default item.
			int pos = s.indexOf('.');
			if (pos != -1)
				value = context.getItem(s.substring(0, pos)).getAttribute(
						s.substring(pos + 1));
			else
				value = context.getDefaultItem().getAttribute(s.substring(pos + 1));
		}
		try {
			if (value != null) {
				// The loop does not stop at the first match, so every matching case runs in child
				// order.
				for (Enumeration e = this.element.getChildren()
						.elements(); e.hasMoreElements();) {
					ScriptElement caseNode = (ScriptElement) e.nextElement();
					if (caseNode.node instanceof CaseNode) {
						CaseNode node = (CaseNode) caseNode.node;
						if (node.matches(value, context)) {
							handled = true;
							try {
								node.execute(context);
							} catch (BreakException ok) {
							}
						}
					}
				}
			}
			if ((!handled) && (elseBranch != null))
				elseBranch.execute(context);
		} catch (ContinueException cont) {
		}
	}

	@Override
	public void addChild(ScriptElement node) {
		// Removing the else from the children keeps the case loop from meeting it; a later
		// ElseNode replaces an earlier one.
		if (node.node instanceof ElseNode) {
			this.element.removeChild(node);
			this.elseBranch = (ElseNode) node.node;
		}
	}

}
