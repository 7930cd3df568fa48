package PriteNo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What an operation runs in: the input item it reads, the output item it fills and the consumer
 * that receives each output row it pushes. It also gives the script's items (the language
 * service) and runs other operations. Items it creates match names ignoring case.
 */
public class FunctionContext {

	private SchemaColumn input;
	private ItemAccessor output;
	private ItemConsumer consumer;
	private LanguageService language;

	public FunctionContext(SchemaColumn input, ItemConsumer consumer, LanguageService language) {
		this.input = input;
		this.consumer = consumer;
		this.language = language;
		this.output = (ItemAccessor) newItem();
	}

	/**
	 * "language.service" gives the LanguageService; other names give null.
	 */
	public Object getService(String name) {
		return "language.service".equals(name) ? language : null;
	}

	/**
	 * A new empty, writable item.
	 */
	public SchemaColumn newItem() {
		SchemaColumn item = ConnectionFactory.createConnection();
		item.setCaseInsensitive(true);
		return item;
	}

	public SchemaColumn getInputs() {
		return input;
	}

	public String getValue(String name) throws FunctionException {
		return input.getValue(name);
	}

	public String getParameter(String name) throws FunctionException {
		return getValue(name);
	}

	public String getInput(String name) throws FunctionException {
		return getValue(name);
	}

	/**
	 * A connection setting (as AzureOpsUtil reads Logfile and Verbosity): the input's value, or
	 * where the input lacks it, the script's _connection item's.
	 */
	public String get(String name) throws FunctionException {
		String value = getValue(name);
		if (ContextHelper.isNullOrEmpty(value) && language != null)
			value = language.getItem("_connection").getValue(name);
		return value;
	}

	/**
	 * The input value at a zero-based index.
	 */
	public String getInputAt(String name, int index) throws FunctionException {
		return input.getValueAt(name, index);
	}

	public int countOf(String name) throws FunctionException {
		return input.countValues(name);
	}

	public int getCount(String name) throws FunctionException {
		return countOf(name);
	}

	public void setOutput(String name, String value) throws FunctionException {
		output.setValue(name, value);
	}

	public void put(String name, String value) throws FunctionException {
		setOutput(name, value);
	}

	public void putProperty(String name, String value) throws FunctionException {
		setOutput(name, value);
	}

	/**
	 * The output item of the current row.
	 */
	public SchemaColumn getSchema() {
		return output;
	}

	/**
	 * The row pattern of the running script (the attributes its rsb:info declares): null, as the
	 * script engine hands none to an operation.
	 */
	public SchemaColumn getPattern() {
		return null;
	}

	/**
	 * Pushes a copy of the output item to the consumer and empties the output item for the next
	 * row.
	 */
	public void nextRow() throws FunctionException {
		DataItem row = new DataItem();
		row.setCaseInsensitive(true);
		row.copyFrom(output.getItem(), true);
		output.deleteAll();
		consumer.accept(new ItemAccessor(row));
	}

	public void pushOutput() throws FunctionException {
		nextRow();
	}

	public void flushOutput() throws FunctionException {
		nextRow();
	}

	/**
	 * Runs an operation on item as its input; its rows go to this context's consumer.
	 */
	public void run(Operation operation, SchemaColumn item) throws FunctionException {
		runOperation(operation, item, consumer);
	}

	/**
	 * Runs an operation on item as its input; its rows go to consumer. Output names without a
	 * prefix get the prefix the operation declares (<ns prefix='..'>) in its description.
	 */
	public void runOperation(Operation operation, SchemaColumn item, ItemConsumer consumer) throws FunctionException {
		FunctionContext context = new FunctionContext(item, consumer, language);
		Matcher prefix = Pattern.compile("<ns prefix='([^']+)'").matcher(operation.describe());
		if (prefix.find())
			context.output.setPrefix(prefix.group(1));
		operation.execute(context);
	}

	/**
	 * The column items of the table that item names (tablename), from the column listing.
	 */
	public SchemaColumn[] getColumns(ColumnFilter filter, SchemaColumn item) throws FunctionException {
		runOperation(new TableColumnsQuery(), item, filter);
		return filter.columns.toArray(new SchemaColumn[0]);
	}
}
