package PriteNo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Reads script text into a tree of ScriptElements and compiles each element's step. The reader is
 * lenient: attribute values may be quoted with " or ' or not at all (item=column). Text between
 * elements becomes the body of the enclosing element; comments, declarations and processing
 * instructions are skipped and CDATA is body text.
 */
class ScriptReader {

	private final String text;
	private int pos = 0;
	private int line = 1;
	private int counted = 0;
	/** Whether the tag readStartTag read last was empty (<name/>). */
	private boolean empty;

	private ScriptReader(String text) {
		this.text = text;
	}

	/**
	 * Reads the script and compiles its steps.
	 *
	 * @return The root element, such as rsb:script.
	 */
	static ScriptElement read(String text) throws FunctionException {
		ScriptElement root = new ScriptReader(text).readRoot();
		compile(root);
		return root;
	}

	private ScriptElement readRoot() throws ScriptParseException {
		ScriptElement document = new ScriptElement();
		Vector<ScriptElement> open = new Vector<ScriptElement>();
		open.add(document);
		while (pos < text.length()) {
			ScriptElement top = open.lastElement();
			int lt = text.indexOf('<', pos);
			if (lt == -1) {
				addText(top, text.substring(pos));
				break;
			}
			addText(top, text.substring(pos, lt));
			pos = lt;
			if (text.startsWith("<!--", pos))
				pos = skipPast("-->", top);
			else if (text.startsWith("<![CDATA[", pos)) {
				int end = text.indexOf("]]>", pos);
				if (end == -1)
					throw new ScriptParseException("rsb:script", "A CDATA section is not closed.", top);
				top.text = (top.text == null ? "" : top.text) + text.substring(pos + 9, end);
				pos = end + 3;
			} else if (text.startsWith("<?", pos) || text.startsWith("<!", pos))
				pos = skipPast(">", top);
			else if (text.startsWith("</", pos)) {
				int gt = skipPast(">", top);
				String name = text.substring(pos + 2, gt - 1).trim();
				if (top == document)
					throw new ScriptParseException(name, "The closing tag </" + name + "> at line " + lineAt(pos) + " has no opening tag.", null);
				if (!name.equalsIgnoreCase(top.name))
					throw new ScriptParseException(name, "The closing tag </" + name + "> does not match <" + top.name + "> at line " + top.location + ".", top);
				open.remove(open.size() - 1);
				pos = gt;
			} else {
				ScriptElement element = readStartTag(top);
				top.getChildren().add(element);
				if (!empty)
					open.add(element);
			}
		}
		if (open.size() > 1)
			throw new ScriptParseException(open.lastElement().name, "The element <" + open.lastElement().name + "> at line " + open.lastElement().location + " is not closed.", open.lastElement());
		if (!document.getChildren().isEmpty())
			return document.getChildren().firstElement();
		throw new ScriptParseException("rsb:script", "The script holds no element.", null);
	}

	/**
	 * Reads "<name attr=value ...>" or "<name .../>" at pos; empty tells which.
	 */
	private ScriptElement readStartTag(ScriptElement parent) throws ScriptParseException {
		ScriptElement element = new ScriptElement();
		element.location = lineAt(pos);
		pos++;
		element.name = readName();
		if (element.name.length() == 0)
			throw new ScriptParseException("rsb:script", "A tag without a name at line " + element.location + ".", parent);
		while (true) {
			skipSpace();
			if (pos >= text.length())
				throw new ScriptParseException(element.name, "The tag <" + element.name + "> at line " + element.location + " is not closed.", element);
			if (text.startsWith("/>", pos)) {
				pos += 2;
				empty = true;
				return element;
			}
			if (text.charAt(pos) == '>') {
				pos++;
				empty = false;
				return element;
			}
			String name = readName();
			if (name.length() == 0)
				throw new ScriptParseException(element.name, "Unexpected '" + text.charAt(pos) + "' in <" + element.name + "> at line " + element.location + ".", element);
			skipSpace();
			String value = "";
			if (pos < text.length() && text.charAt(pos) == '=') {
				pos++;
				skipSpace();
				value = readValue(element);
			}
			element.attributes.add(new ScriptAttribute(name, value));
		}
	}

	private String readName() {
		int start = pos;
		while (pos < text.length() && " \t\r\n=>\"'".indexOf(text.charAt(pos)) == -1 && !text.startsWith("/>", pos))
			pos++;
		return text.substring(start, pos);
	}

	/**
	 * A quoted value up to its closing quote, or an unquoted one up to a blank, ">" or "/>".
	 */
	private String readValue(ScriptElement element) throws ScriptParseException {
		if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) {
			int end = text.indexOf(text.charAt(pos), pos + 1);
			if (end == -1)
				throw new ScriptParseException(element.name, "A quoted value in <" + element.name + "> at line " + element.location + " is not closed.", element);
			String value = text.substring(pos + 1, end);
			pos = end + 1;
			return decode(value);
		}
		return decode(readName());
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private int skipPast(String end, ScriptElement element) throws ScriptParseException {
		int at = text.indexOf(end, pos);
		if (at == -1)
			throw new ScriptParseException("rsb:script", "Markup at line " + lineAt(pos) + " is not closed.", element);
		return at + end.length();
	}

	private static void addText(ScriptElement element, String part) {
		if (part.length() > 0)
			element.text = (element.text == null ? "" : element.text) + decode(part);
	}

	private static String decode(String value) {
		if (value.indexOf('&') == -1)
			return value;
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private int lineAt(int at) {
		for (; counted < at; counted++)
			if (text.charAt(counted) == '\n')
				line++;
		return line;
	}

	/**
	 * Compiles the steps of element and its children, children first; a container step is then
	 * handed each compiled child. Elements without the rsb: prefix (such as the inputs inside
	 * rsb:info) get no step.
	 */
	private static void compile(ScriptElement element) throws FunctionException {
		for (ScriptElement child : element.getChildren())
			compile(child);
		String name = element.name.toLowerCase();
		if (!name.startsWith("rsb:"))
			return;
		if (name.equals("rsb:script"))
			element.node = new ScriptNode(element);
		else if (name.equals("rsb:info"))
			element.node = new InfoNode(element);
		else if (name.equals("rsb:set"))
			element.node = new SetNode(element);
		else if (name.equals("rsb:call"))
			element.node = new CallNode(element);
		else if (name.equals("rsb:push"))
			element.node = new PushNode(element);
		else if (name.equals("rsb:check"))
			element.node = new CheckNode(element);
		else if (name.equals("rsb:enum"))
			element.node = new EnumNode(element);
		else if (name.equals("rsb:select"))
			element.node = new SelectNode(element);
		else if (name.equals("rsb:case"))
			element.node = new CaseNode(element);
		else if (name.equals("rsb:else"))
			element.node = new ElseNode(element);
		else if (name.equals("rsb:setm"))
			element.node = new SetCodeAction(element);
		else
			throw new ScriptParseException(element.name, "Unknown keyword <" + element.name + "> at line " + element.location + ".", element);
		if (element.node instanceof ContainerNode)
			// A copy, as the container may take the child out of the list.
			for (ScriptElement child : new ArrayList<ScriptElement>(element.getChildren()))
				((ContainerNode) element.node).addChild(child);
	}
}
