package PriteNo;

import java.util.ArrayList;
import java.util.List;

/**
 * A procedure call (RPC) received by the TDS server.
 */
class FunctionCall {

	String name;

	public String getName() {
		return name;
	}

	/**
	 * Splits a name of one to three dot-separated parts, each plain, [bracketed] or "quoted".
	 *
	 * @throws IllegalArgumentException for an empty name or part, or more than three parts.
	 */
	static ProcedureName parseName(String text) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		char close = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (close != 0) {
				if (c != close)
					part.append(c);
				else if (i + 1 < text.length() && text.charAt(i + 1) == close)
					part.append(text.charAt(++i));
				else
					close = 0;
			} else if (c == '[')
				close = ']';
			else if (c == '"')
				close = '"';
			else if (c == '.') {
				parts.add(part.toString().trim());
				part.setLength(0);
			} else
				part.append(c);
		}
		parts.add(part.toString().trim());
		int n = parts.size();
		if (close != 0 || n > 3 || parts.get(n - 1).length() == 0)
			throw new IllegalArgumentException("Invalid procedure name " + text + ".");
		ProcedureName result = new ProcedureName();
		result.name = parts.get(n - 1);
		if (n > 1 && parts.get(n - 2).length() > 0)
			result.schema = parts.get(n - 2);
		if (n > 2 && parts.get(0).length() > 0)
			result.database = parts.get(0);
		return result;
	}
}
