package PriteNo;

import java.util.Hashtable;

/**
 * One run of a script: its text and request method, its items by name, the default item, the
 * element being run, where pushed rows and logged messages go. It is also the language service
 * through which the operations the script calls reach its items.
 */
public class ScriptContext implements LanguageService {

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
	 * The item that names without an item prefix refer to: _input, or the row of the enclosing
	 * rsb:call, or the pass of the enclosing rsb:enum.
	 */
	SchemaColumn defaultItem;

	/**
	 * The location of the element being run.
	 */
	int location;

	private String text;

	/**
	 * The request method (GET, POST, MERGE or DELETE) that picks the nested rsb:script; null for a
	 * procedure.
	 */
	String method;

	/**
	 * Receives each pushed item.
	 */
	private ItemConsumer rows;

	/**
	 * @param text   The script.
	 * @param method GET, POST, MERGE, DELETE, or null.
	 */
	public ScriptContext(String text, String method) {
		this.text = text;
		this.method = method;
	}

	/**
	 * Gives the script an item, such as _input, _query or _connection. Its names then match in any
	 * case.
	 */
	public void setItem(String name, SchemaColumn item) {
		item.setCaseInsensitive(true);
		items.put(name.toLowerCase(), item);
	}

	/**
	 * Reads and runs the script. The items _input, _connection, _query and global that were not
	 * given start empty; _log writes to the tracer.
	 *
	 * @param rows Receives each item the script pushes.
	 */
	public void run(ItemConsumer rows) throws FunctionException {
		this.rows = rows;
		owner = ScriptReader.read(text);
		for (String name : new String[] { "_input", "_connection", "_query", "global" })
			if (!items.containsKey(name))
				setItem(name, ConnectionFactory.createConnection());
		setItem(LogSink.LOG_NAME, new ItemAccessor(new LogSink(this), true));
		defaultItem = getItem("_input");
		owner.node.execute(this);
	}

	/**
	 * Called by each step before it runs. Steps run one at a time, so there is nothing to prepare:
	 * the location the step sets next is what marks it.
	 */
	public void beginStep() {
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

	/**
	 * Finds an item by name, in any case, creating an empty one when the script has none yet.
	 */
	SchemaColumn getOrCreateItem(String name) {
		SchemaColumn item = items.get(name.toLowerCase());
		if (item == null)
			setItem(name, item = ConnectionFactory.createConnection());
		return item;
	}

	public SchemaColumn getDefaultItem() {
		return defaultItem;
	}

	/**
	 * Reads "item.attr", or "attr" from the default item.
	 */
	String readAttribute(String reference) throws FunctionException {
		int dot = reference.indexOf('.');
		return (dot == -1 ? defaultItem : getItem(reference.substring(0, dot))).getValue(reference.substring(dot + 1));
	}

	/**
	 * Hands a copy of item to the consumer of the run, so later changes to the item do not change
	 * the pushed row.
	 */
	void push(SchemaColumn item) throws FunctionException {
		SchemaColumn row = ConnectionFactory.wrapConnection(item);
		row.setCaseInsensitive(true);
		rows.accept(row);
	}
}
