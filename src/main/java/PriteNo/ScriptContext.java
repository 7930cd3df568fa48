package PriteNo;

import java.util.Hashtable;

/**
 * The state of one script run: its items by name, the default item, the element being run and
 * where messages go.
 */
public class ScriptContext {

	/**
	 * Where logged messages go; null discards them.
	 */
	Tracer tracer;

	/**
	 * The root element of the script being run.
	 */
	ScriptElement owner;

	/**
	 * The items by lower-cased name, such as _input and _connection.
	 */
	Hashtable<String, SchemaColumn> items = new Hashtable<String, SchemaColumn>();

	/**
	 * The item that names without an item prefix refer to.
	 */
	SchemaColumn defaultItem;

	/**
	 * The location of the element being run.
	 */
	int location;

	/**
	 * Called by each step before it runs.
	 */
	public void beginStep() {
		throw new UnsupportedOperationException("script runner: beginStep");
	}

	public void setLocation(int location) {
		this.location = location;
	}

	/**
	 * Finds an item by name, in any case.
	 *
	 * @throws FunctionException when the script has no such item.
	 */
	public SchemaColumn getItem(String name) throws FunctionException {
		SchemaColumn item = items.get(name.toLowerCase());
		if (item == null)
			throw new FunctionException("rsb:script", "The item " + name + " does not exist.");
		return item;
	}

	public SchemaColumn getDefaultItem() {
		return defaultItem;
	}
}
