package PriteNo;

/**
 * A script attribute value in which every [item.attr] or [item.attr | formatter(params) | ...]
 * is replaced by the attribute's value, passed through the formatters from left to right. A name
 * without "item." is read from the default item; a missing value gives an empty string.
 */
public class Expression {

	private String text;
	private ScriptElement owner;

	public Expression(String text, ScriptElement owner) {
		this.text = text;
		this.owner = owner;
	}

	public String evaluate(ScriptContext context) throws FunctionException {
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder();
		int pos = 0;
		int open;
		while ((open = text.indexOf('[', pos)) != -1) {
			int close = text.indexOf(']', open);
			if (close == -1)
				throw new ScriptException("rsb:script", "Missing ] in \"" + text + "\".", owner);
			result.append(text, pos, open);
			String value = substitute(text.substring(open + 1, close), context);
			result.append(value == null ? "" : value);
			pos = close + 1;
		}
		return result.append(text.substring(pos)).toString();
	}

	private String substitute(String reference, ScriptContext context) throws FunctionException {
		String[] parts = reference.split("\\|");
		String value = context.readAttribute(parts[0].trim());
		for (int i = 1; i < parts.length; i++) {
			String call = parts[i].trim();
			int paren = call.indexOf('(');
			String name = (paren == -1 ? call : call.substring(0, paren)).trim();
			HashFunctionBase formatter = HashFunctionBase.get(name);
			if (formatter == null)
				throw new ScriptException("rsb:script", "Unknown formatter " + name + ".", owner);
			value = formatter.format(value, params(paren == -1 ? "" : call.substring(paren + 1)));
		}
		return value;
	}

	/**
	 * Splits "a, 'b')" into its comma-separated parameters, without quotes.
	 */
	private static String[] params(String list) {
		int end = list.lastIndexOf(')');
		list = (end == -1 ? list : list.substring(0, end)).trim();
		if (list.length() == 0)
			return new String[0];
		String[] params = list.split(",");
		for (int i = 0; i < params.length; i++) {
			String p = params[i].trim();
			if (p.length() > 1 && (p.charAt(0) == '\'' || p.charAt(0) == '"') && p.charAt(p.length() - 1) == p.charAt(0))
				p = p.substring(1, p.length() - 1);
			params[i] = p;
		}
		return params;
	}
}
