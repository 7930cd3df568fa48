package PriteNo;

/**
 * A ScriptException raised while an element's markup is read.
 */
public class ScriptParseException extends ScriptException {

	public ScriptParseException(String keyword, String message, ScriptElement element) {
		super(keyword, message, element);
	}
}
