package PriteNo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the translators that turn a parsed statement into text for a data source, by name
 * (for example AZFilter). It translates no name itself: its name list is empty and translate
 * gives "".
 */
public class BaseQueryTranslator {

	/**
	 * The names this translator handles, in a new list that subclasses add to.
	 */
	public List<String> getFunctionNames() {
		return new ArrayList<String>();
	}

	public String translate(String name, QueryContext context) throws FunctionException {
		return "";
	}
}
