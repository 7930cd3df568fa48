package PriteNo;

import java.util.Hashtable;
import java.util.function.Supplier;

/**
 * The rsb:call keyword: runs the operation named by op= on the item named by in= or input= (the
 * default item when neither is given). Its body runs once for each row the operation pushes; in
 * the body the row is the default item and, when output= is given, also the item of that name.
 * A call without a body pushes each row as it is (as SYS_CONNECT's call does).
 * Outputs carry the operation's namespace prefix (FunctionContext.runOperation).
 */
class CallNode extends BlockNode {

	/**
	 * The operations by upper-cased name; each call gets a new instance.
	 */
	private static final Hashtable<String, Supplier<Operation>> OPERATIONS = new Hashtable<String, Supplier<Operation>>();

	static {
		OPERATIONS.put("AZUREADOEXECUTEOPERATION", AzureTableOperation::new);
		OPERATIONS.put("AZUREADOLISTTABLECOLUMNS", TableColumnsQuery::new);
		OPERATIONS.put("AZUREADOTESTCONNECTION", ConnectionTester::new);
		OPERATIONS.put("AZUREADOLISTTABLES", TableListOperation::new);
	}

	private Expression operation;
	private String input;
	private String output;

	CallNode(ScriptElement element) throws ScriptParseException {
		super(element);
		operation = new Expression(element.requireAttribute("op"), element);
		input = element.getAttribute("in") != null ? element.getAttribute("in") : element.getAttribute("input");
		output = element.getAttribute("output");
	}

	@Override
	void run(ScriptContext context) throws FunctionException {
		String name = operation.evaluate(context);
		Supplier<Operation> factory = OPERATIONS.get(name.toUpperCase());
		if (factory == null)
			throw new ScriptException("rsb:call", "The operation " + name + " does not exist.", element);
		SchemaColumn item = input == null ? context.getDefaultItem() : context.getItem(new Expression(input, element).evaluate(context));
		SchemaColumn outer = context.defaultItem;
		try {
			new FunctionContext(item, null, context).runOperation(factory.get(), item, row -> {
				// A writable copy, so the body may change the row before it pushes it.
				context.defaultItem = ConnectionFactory.wrapConnection(row);
				context.defaultItem.setCaseInsensitive(true);
				if (output != null)
					context.setItem(output, context.defaultItem);
				if (element.getChildren().isEmpty())
					context.push(context.defaultItem);
				else
					runChildren(context);
			});
		} finally {
			context.defaultItem = outer;
		}
	}
}
