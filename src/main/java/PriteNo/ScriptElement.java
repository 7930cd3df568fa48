package PriteNo;

import java.util.Vector;

/**
 * One element of a read script: its name, attributes, body text and child elements, where it
 * stands in the script, and the step compiled from it.
 */
public class ScriptElement {

	/**
	 * The element's name, such as rsb:select.
	 */
	String name;

	/**
	 * The attributes, as ScriptAttribute objects in the order written.
	 */
	Vector<ScriptAttribute> attributes = new Vector<ScriptAttribute>();

	/**
	 * The line of the script the element starts on.
	 */
	int location;

	/**
	 * The body text; null when the element has none.
	 */
	String text;

	/**
	 * The step compiled from the element, such as a CaseNode.
	 */
	ScriptStep node;

	private Vector<ScriptElement> children = new Vector<ScriptElement>();

	public Vector<ScriptElement> getChildren() {
		return children;
	}

	public void removeChild(ScriptElement child) {
		children.remove(child);
	}

	public String getText() {
		return text;
	}

	/**
	 * The value of the attribute name, in any case; null when the element has none.
	 */
	public String getAttribute(String name) {
		for (ScriptAttribute attribute : attributes)
			if (attribute.getName().equalsIgnoreCase(name))
				return attribute.getValue();
		return null;
	}

	/**
	 * The value of the attribute name, in any case.
	 *
	 * @throws ScriptParseException when the element has none.
	 */
	public String requireAttribute(String name) throws ScriptParseException {
		String value = getAttribute(name);
		if (value == null)
			throw new ScriptParseException(this.name, "The attribute " + name + " is required in <" + this.name + "> at line " + location + ".", this);
		return value;
	}
}
