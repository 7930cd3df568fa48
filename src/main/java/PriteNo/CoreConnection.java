package PriteNo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The driver-side connection: a store of connection settings whose names ignore case and spaces
 * ("RTK" set is "rtk" read), checked by initialize, the connection's log, and the running of SQL.
 * A statement is parsed (SqlReader); its table picks the script: NAME.rsd (NAME.rsb for EXEC) in
 * the Location folder, else the built-in resource of that name, else SYS_DATA.RSD with input
 * Table=NAME; SELECT runs the script's GET part, INSERT POST, UPDATE MERGE and DELETE DELETE. The
 * script reads the items _input, _query and _connection, and the rows it pushes become the result.
 */
public class CoreConnection {
	/** The URL the connection was opened with. */
	public String connectionUrl;
	/** Set while no statement has run the runtime-key check yet. */
	public boolean licenseCheckPending = true;
	private String label;
	private Map<String, String> settings = new LinkedHashMap<String, String>();

	/**
	 * @param label who opens the connection, e.g. "JDBC Driver"
	 */
	public CoreConnection(String label) {
		this.label = label;
	}

	private static String key(String name) {
		return name.replace(" ", "").toLowerCase(Locale.ROOT);
	}

	public void setProperty(String name, String value) {
		settings.put(key(name), value);
	}

	/**
	 * Returns the setting's value, or null when it was never set.
	 */
	public String getSetting(String name) {
		return settings.get(key(name));
	}

	/**
	 * Checks the settings a connection needs: Account and AccessKey must both be set.
	 */
	public void initialize() throws DriverException {
		boolean noAccount = ContextHelper.isBlank(getSetting("Account"));
		boolean noKey = ContextHelper.isBlank(getSetting("AccessKey"));
		if (noAccount && noKey) {
			throw new DriverException(ErrorMessages.format(ErrorMessages.ACCESS_KEY_ACCOUNT_REQUIRED_MSG));
		}
		if (noAccount) {
			throw new DriverException(ErrorMessages.format(ErrorMessages.ACCOUNT_PROPERTY_REQUIRED_MSG));
		}
		if (noKey) {
			throw new DriverException(ErrorMessages.format(ErrorMessages.ACCESS_KEY_PROPERTY_REQUIRED_MSG));
		}
	}

	/**
	 * Writes text to the Logfile setting's file when level is at most the Verbosity setting
	 * (default 1); without a Logfile nothing is logged.
	 */
	public void log(String text, int level) {
		String logfile = getSetting("Logfile");
		if (ContextHelper.isBlank(logfile) || level > ContextHelper.parseInt(getSetting("Verbosity"), 1)) {
			return;
		}
		LogRegistry.forFile(logfile).log(level, "[" + label + "]\t" + text);
	}

	/**
	 * Runs one SQL statement with the values of its ? markers (named @p1, @p2, ...).
	 *
	 * @param maxRows at most this many rows are read; 0 for no limit
	 * @return the ResultSet of SELECT and EXEC, or the update count (an Integer) of INSERT,
	 *         UPDATE and DELETE
	 */
	public Object execute(String sql, List<ParameterValue> parameters, int maxRows) throws SQLException {
		SqlStatement statement = SqlReader.parse(sql);
		for (int i = 1; i <= statement.parameterCount; i++) {
			if (ParameterLookup.find(parameters, "@p" + i) == null) {
				throw new DriverException("No value is set for parameter " + i + ".");
			}
		}
		if (!statement.kind.equals(SqlStatement.SELECT) && "true".equalsIgnoreCase(getSetting("Readonly"))) {
			throw new DriverException("The connection is read-only (Readonly=true): " + statement.kind + " is refused.");
		}
		if (statement.kind.equals(SqlStatement.SELECT)) {
			return select(statement, parameters, maxRows).toResultSet();
		}
		if (statement.kind.equals(SqlStatement.EXEC)) {
			return call(statement, parameters).toResultSet();
		}
		return change(statement, parameters);
	}

	/**
	 * Runs a SELECT into a ResultTable.
	 */
	ResultTable select(SqlStatement statement, List<ParameterValue> parameters, int maxRows) throws SQLException {
		int limit = statement.limit;
		if (maxRows > 0 && (limit < 0 || maxRows < limit)) {
			limit = maxRows;
		}
		ResultTable result = new ResultTable();
		RowEvaluator evaluator = new RowEvaluator(parameters);
		List<Object> sources = new ArrayList<Object>();
		if (statement.table == null) {
			addColumns(result, sources, statement, new ArrayList<String[]>());
			evaluator.setRow(null);
			addRow(result, sources, statement, evaluator, limit);
			return result;
		}
		result.tableName = statement.table;
		String script = findScript(statement.table, ".rsd");
		if (script != null) {
			SchemaColumn input = newItem();
			for (String[] equality : equalities(statement.where, evaluator, new ArrayList<String[]>())) {
				setValue(input, equality[0], equality[1]);
				evaluator.setFallback(equality[0], equality[1]);
			}
			SchemaColumn query = newItem();
			setValue(query, "selectcolumns", "*");
			List<SchemaColumn> rows = runScript(script, "GET", input, query);
			addColumns(result, sources, statement, scriptColumns(script, "attr", rows));
			for (SchemaColumn row : rows) {
				evaluator.setRow(row);
				if (!addRow(result, sources, statement, evaluator, limit)) {
					break;
				}
			}
			return result;
		}

		// A table of the service: its columns come from sys_tablecolumns, the WHERE goes to
		// $filter as far as the translator can take it, and the pages are read through rows@next.
		List<String[]> columns = new ArrayList<String[]>();
		List<SchemaColumn> schema = new ArrayList<SchemaColumn>();
		Map<String, String> types = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (SchemaColumn column : tableColumns(statement.table)) {
			String name = value(column, "ColumnName");
			String type = value(column, "SystemDataType");
			columns.add(new String[] { name, type });
			evaluator.setType(name, ResultTable.sqlType(type));
			// Binary values have no literal form the translator writes: they are not filtered on.
			if (!"Edm.Binary".equalsIgnoreCase(value(column, "DataSourceDataType"))) {
				types.put(name, type);
			}
			SchemaColumn item = newItem();
			setValue(item, "ColumnName", name);
			setValue(item, "other:DataSourceDataType", value(column, "DataSourceDataType"));
			setValue(item, "systemdatatype", type);
			setValue(item, "other:int_ColumnName", name);
			schema.add(item);
		}
		addColumns(result, sources, statement, columns);
		if (limit == 0) {
			return result;
		}
		boolean[] exact = { true };
		FilterNode pushed = statement.where == null ? null : pushable(statement.where, false, types, evaluator, exact);
		SchemaColumn query = newItem();
		translate(query, statement, pushed, schema, parameters);
		setValue(query, "selectcolumns", selectColumns(statement, columns));
		if (exact[0] && limit > 0) {
			setValue(query, "limit", String.valueOf(limit));
		}
		SchemaColumn input = newItem();
		setValue(input, "table", statement.table);
		for (String[] equality : equalities(statement.where, evaluator, new ArrayList<String[]>())) {
			if (equality[0].equalsIgnoreCase("PartitionKey") || equality[0].equalsIgnoreCase("RowKey")) {
				setValue(input, equality[0].toLowerCase(Locale.ROOT), equality[1]);
			}
		}
		String data = findScript("SYS_DATA", ".rsd");
		while (true) {
			List<SchemaColumn> rows = runScript(data, "GET", input, query);
			for (SchemaColumn row : rows) {
				evaluator.setRow(row);
				if (!addRow(result, sources, statement, evaluator, limit)) {
					return result;
				}
			}
			String next = rows.isEmpty() ? null : value(rows.get(rows.size() - 1), "rows@next");
			if (ContextHelper.isBlank(next) || next.startsWith("|") || next.startsWith("null|")) {
				return result;
			}
			setValue(input, "rows@next", next);
		}
	}

	/**
	 * The column items of a table of the service, from sys_tablecolumns.
	 */
	List<SchemaColumn> tableColumns(String table) throws SQLException {
		SchemaColumn input = newItem();
		setValue(input, "TableName", table);
		return runScript(findScript("SYS_TABLECOLUMNS", ".rsd"), "GET", input, newItem());
	}

	/**
	 * Adds the result's columns for the select list, given the columns the table has (name and
	 * type); sources receives what gives each column its value.
	 */
	private static void addColumns(ResultTable result, List<Object> sources, SqlStatement statement, List<String[]> available) throws SQLException {
		for (ColumnReference selected : statement.select.columns) {
			if ("*".equals(selected.name)) {
				for (String[] column : available) {
					ColumnReference source = new ColumnReference();
					source.name = column[0];
					result.addColumn(column[0], column[0], column[1]);
					sources.add(source);
				}
			} else if (selected instanceof FunctionNode) {
				ResolverBase resolver = ResolverBase.get(selected.name);
				if (resolver == null) {
					throw new DriverException("The function " + selected.name + " is not supported.");
				}
				String type = null;
				if (resolver instanceof Function) {
					Matcher declared = Pattern.compile("<output[^>]*xs:type\\s*=\\s*'?\"?(\\w+)").matcher(((Function) resolver).getInfo());
					type = declared.find() ? declared.group(1) : null;
				}
				result.addColumn(selected.alias, selected.identifier, type);
				sources.add(selected);
			} else if (selected.name == null) {
				result.addColumn(selected.alias, selected.alias, null);
				sources.add(selected);
			} else {
				String[] found = null;
				for (String[] column : available) {
					if (column[0].equalsIgnoreCase(selected.name)) {
						found = column;
					}
				}
				String name = found == null ? selected.name : found[0];
				result.addColumn(selected.alias.equals(selected.name) ? name : selected.alias, name, found == null ? null : found[1]);
				sources.add(selected);
			}
		}
	}

	/**
	 * Adds the evaluator's row to the result when the WHERE holds on it; false once the limit is
	 * met.
	 */
	private static boolean addRow(ResultTable result, List<Object> sources, SqlStatement statement, RowEvaluator evaluator, int limit) throws SQLException {
		if (limit >= 0 && result.rows.size() >= limit) {
			return false;
		}
		if (statement.where == null || Boolean.TRUE.equals(evaluator.test(statement.where))) {
			Object[] values = new Object[sources.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = ResultTable.toObject(evaluator.value(sources.get(i)), result.types.get(i));
			}
			result.rows.add(values);
		}
		return limit < 0 || result.rows.size() < limit;
	}

	/**
	 * The columns a script declares (as attr or output elements, with their xs:type), then the
	 * other names its rows hold, without prefixes.
	 */
	static List<String[]> scriptColumns(String script, String element, List<SchemaColumn> rows) throws SQLException {
		Map<String, String[]> columns = new LinkedHashMap<String, String[]>();
		Matcher declared = Pattern.compile("<" + element + "\\s+name\\s*=\\s*[\"']?([^\"'\\s>/]+)[\"']?([^>]*)>").matcher(script);
		while (declared.find()) {
			Matcher type = Pattern.compile("xs:type\\s*=\\s*[\"']?(\\w+)").matcher(declared.group(2));
			String name = declared.group(1);
			if (!name.contains("*")) {
				columns.put(name.toLowerCase(Locale.ROOT), new String[] { name, type.find() ? type.group(1) : null });
			}
		}
		RowEvaluator names = new RowEvaluator(null);
		for (SchemaColumn row : rows) {
			names.setRow(row);
			for (String name : names.names()) {
				if (name.indexOf(':') < 0 && !columns.containsKey(name.toLowerCase(Locale.ROOT))) {
					columns.put(name.toLowerCase(Locale.ROOT), new String[] { name, null });
				}
			}
		}
		return new ArrayList<String[]>(columns.values());
	}

	/**
	 * The column = value conditions joined by AND at the top of the WHERE.
	 */
	private static List<String[]> equalities(FilterNode node, RowEvaluator evaluator, List<String[]> found) throws SQLException {
		if (node instanceof LogicalFilterNode && ((LogicalFilterNode) node).operator == LogicalFilterNode.Operator.And) {
			equalities(((LogicalFilterNode) node).left, evaluator, found);
			equalities(((LogicalFilterNode) node).right, evaluator, found);
		} else if (node instanceof ComparisonFilterNode) {
			ComparisonFilterNode comparison = (ComparisonFilterNode) node;
			String value = evaluator.value(comparison.value);
			if (comparison.function == null && comparison.column.name != null && value != null
					&& (comparison.operator.equals("=") || comparison.operator.equals("=="))) {
				found.add(new String[] { comparison.column.name, value });
			}
		}
		return found;
	}

	/**
	 * The part of a condition the service can filter on: comparisons of a column it has with a
	 * value of the column's type, joined by AND and OR, with NOT pushed into the operators. What
	 * is left out makes exact false; the whole condition is checked on every row anyway.
	 */
	private static FilterNode pushable(FilterNode node, boolean negate, Map<String, String> types, RowEvaluator evaluator, boolean[] exact) throws SQLException {
		if (node instanceof NotFilterNode) {
			return pushable(((NotFilterNode) node).operand, !negate, types, evaluator, exact);
		}
		if (node instanceof LogicalFilterNode) {
			LogicalFilterNode logical = (LogicalFilterNode) node;
			LogicalFilterNode.Operator operator = logical.operator;
			if (negate) {
				operator = operator == LogicalFilterNode.Operator.And ? LogicalFilterNode.Operator.Or : LogicalFilterNode.Operator.And;
			}
			FilterNode left = pushable(logical.left, negate, types, evaluator, exact);
			FilterNode right = pushable(logical.right, negate, types, evaluator, exact);
			if (left == null || right == null) {
				return operator == LogicalFilterNode.Operator.Or ? null : left != null ? left : right;
			}
			LogicalFilterNode pushed = new LogicalFilterNode();
			pushed.left = left;
			pushed.operator = operator;
			pushed.right = right;
			return pushed;
		}
		ComparisonFilterNode comparison = (ComparisonFilterNode) node;
		String operator = comparison.operator.equals("==") ? "=" : comparison.operator.equals("!=") ? "<>" : comparison.operator;
		int at = OPERATORS.indexOf(operator);
		String type = comparison.function == null && comparison.column.name != null ? types.get(comparison.column.name) : null;
		String value = evaluator.value(comparison.value);
		if (at < 0 || type == null || value == null || !fitsType(value, ResultTable.sqlType(type))) {
			exact[0] = false;
			return null;
		}
		ComparisonFilterNode pushed = new ComparisonFilterNode();
		pushed.column = comparison.column;
		pushed.value = comparison.value;
		pushed.operator = negate ? OPERATORS.get(at ^ 1) : operator;
		return pushed;
	}

	/** The operators the service filters on, each beside its negation. */
	private static final List<String> OPERATORS = java.util.Arrays.asList("=", "<>", "<", ">=", ">", "<=");

	private static boolean fitsType(String value, int sqlType) {
		switch (sqlType) {
		case java.sql.Types.VARCHAR:
			return true;
		case java.sql.Types.BOOLEAN:
			return value.equals("true") || value.equals("false");
		case java.sql.Types.TIMESTAMP:
			return ResultTable.toInstant(value) != null;
		default:
			return value.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");
		}
	}

	/**
	 * The columns the service is asked for: those the statement names, or all for *.
	 */
	private static String selectColumns(SqlStatement statement, List<String[]> columns) {
		Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (ColumnReference selected : statement.select.columns) {
			if ("*".equals(selected.name)) {
				for (String[] column : columns) {
					names.add(column[0]);
				}
			}
			collectNames(selected, names);
		}
		collectNames(statement.where, names);
		names.remove("*");
		if (names.isEmpty()) {
			names.add("PartitionKey");
		}
		return String.join(",", names);
	}

	private static void collectNames(Object node, Set<String> names) {
		if (node instanceof LogicalFilterNode) {
			collectNames(((LogicalFilterNode) node).left, names);
			collectNames(((LogicalFilterNode) node).right, names);
		} else if (node instanceof NotFilterNode) {
			collectNames(((NotFilterNode) node).operand, names);
		} else if (node instanceof ComparisonFilterNode) {
			collectNames(((ComparisonFilterNode) node).column, names);
		} else if (node instanceof FunctionNode) {
			for (Object argument : ((FunctionNode) node).arguments) {
				collectNames(argument, names);
			}
		} else if (node instanceof ColumnReference && ((ColumnReference) node).name != null) {
			names.add(((ColumnReference) node).name);
		}
	}

	/**
	 * Sets in query every name the translator offers (AZFilter, AZAdd, AZUpdate), translated from
	 * a statement whose SELECT has the given condition, or from its INSERT or UPDATE part.
	 */
	private void translate(SchemaColumn query, SqlStatement statement, FilterNode filter, List<SchemaColumn> schema, List<ParameterValue> parameters) throws SQLException {
		QueryContext context = new QueryContext(null, null, null);
		context.schema = schema;
		context.settings = connectionItem();
		context.parameters = parameters;
		context.statement = new SqlStatement();
		context.statement.select = new StatementPart();
		context.statement.select.filter = filter;
		if (statement.select != null) {
			for (ColumnReference column : statement.select.columns) {
				if (column.getClass() == ColumnReference.class && column.name != null) {
					context.statement.select.columns.add(column);
				}
			}
		}
		context.statement.insert = statement.insert;
		context.statement.update = statement.update;
		ODataQueryTranslator translator = new ODataQueryTranslator();
		try {
			for (String name : translator.getFunctionNames()) {
				setValue(query, name, translator.translate(name, context));
			}
		} catch (FunctionException e) {
			throw driverError(e);
		}
	}

	/**
	 * Runs INSERT, UPDATE or DELETE and gives the number of entities changed. UPDATE and DELETE
	 * first select the keys of the rows their WHERE holds on, then change each by its keys.
	 */
	private Integer change(SqlStatement statement, List<ParameterValue> parameters) throws SQLException {
		String method = statement.kind.equals(SqlStatement.INSERT) ? "POST" : statement.kind.equals(SqlStatement.UPDATE) ? "MERGE" : "DELETE";
		StatementPart values = statement.insert != null ? statement.insert : statement.update;
		List<ParameterValue> typed = new ArrayList<ParameterValue>(parameters);
		RowEvaluator evaluator = new RowEvaluator(parameters);
		SchemaColumn input = newItem();
		if (values != null) {
			for (ColumnReference column : values.columns) {
				setValue(input, column.name, evaluator.value(column.value));
				// An unquoted number or TRUE/FALSE goes to the translator as a typed parameter.
				ValueNode literal = column.value;
				if (literal.literalType != null) {
					ParameterValue parameter = new ParameterValue();
					parameter.name = "@literal" + typed.size();
					parameter.value = literal.text;
					parameter.dataType = literal.literalType.equals("boolean") ? "boolean"
							: literal.text.matches("-?\\d{1,9}") ? "integer" : literal.text.matches("-?\\d+") ? "long" : "double";
					typed.add(parameter);
					column.value = new ValueNode();
					column.value.parameter = true;
					column.value.text = parameter.name;
				}
			}
		}
		String script = findScript(statement.table, ".rsd");
		if (script != null) {
			for (String[] equality : equalities(statement.where, evaluator, new ArrayList<String[]>())) {
				setValue(input, equality[0], equality[1]);
			}
			return runScript(script, method, input, newItem()).size();
		}
		SchemaColumn query = newItem();
		translate(query, statement, null, new ArrayList<SchemaColumn>(), typed);
		setValue(input, "table", statement.table);
		String data = findScript("SYS_DATA", ".rsd");
		if (statement.insert != null) {
			runScript(data, method, input, query);
			return 1;
		}
		SqlStatement keys = SqlReader.parse("SELECT PartitionKey, RowKey FROM " + "[" + statement.table + "]");
		keys.where = statement.where;
		ResultTable rows = select(keys, parameters, 0);
		for (Object[] row : rows.rows) {
			setValue(input, "partitionkey", String.valueOf(row[0]));
			setValue(input, "rowkey", String.valueOf(row[1]));
			runScript(data, method, input, query);
		}
		return rows.rows.size();
	}

	/**
	 * Runs a procedure (NAME.rsb) with the EXEC parameters, or the CALL values given by position
	 * to the inputs the procedure declares.
	 */
	private ResultTable call(SqlStatement statement, List<ParameterValue> parameters) throws SQLException {
		String script = findScript(statement.table, ".rsb");
		if (script == null) {
			throw new DriverException("The procedure " + statement.table + " does not exist.");
		}
		List<String[]> inputs = scriptColumns(script, "input", new ArrayList<SchemaColumn>());
		RowEvaluator evaluator = new RowEvaluator(parameters);
		SchemaColumn input = newItem();
		for (int i = 0; i < statement.arguments.size(); i++) {
			ColumnReference argument = statement.arguments.get(i);
			String name = argument.name;
			if (name == null) {
				if (i >= inputs.size()) {
					throw new DriverException("The procedure " + statement.table + " takes at most " + inputs.size() + " values.");
				}
				name = inputs.get(i)[0];
			}
			String value = evaluator.value(argument.value);
			if (value != null) {
				setValue(input, name, value);
			}
		}
		List<SchemaColumn> rows = runScript(script, null, input, newItem());
		ResultTable result = new ResultTable();
		for (String[] column : scriptColumns(script, "output", rows)) {
			result.addColumn(column[0], column[0], column[1]);
		}
		for (SchemaColumn row : rows) {
			evaluator.setRow(row);
			Object[] values = new Object[result.labels.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = ResultTable.toObject(evaluator.column(result.names.get(i)), result.types.get(i));
			}
			result.rows.add(values);
		}
		return result;
	}

	/**
	 * The text of the script NAME + extension: the Location folder's file (name in any case)
	 * first, then the built-in resource; null when neither exists.
	 */
	String findScript(String name, String extension) throws SQLException {
		String location = getSetting("Location");
		File[] files = ContextHelper.isBlank(location) ? null : new File(location).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().equalsIgnoreCase(name + extension)) {
					try {
						return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					} catch (IOException e) {
						throw new DriverException("The script " + file + " cannot be read: " + e.getMessage());
					}
				}
			}
		}
		try {
			return SystemTableRegistry.getDefault().getResource(name + extension);
		} catch (FunctionException e) {
			throw driverError(e);
		}
	}

	/**
	 * The names of the procedures: the built-in .rsb resources and the Location folder's.
	 */
	List<String> procedureNames() throws SQLException {
		Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		String location = getSetting("Location");
		File[] files = ContextHelper.isBlank(location) ? null : new File(location).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rsb")) {
					names.add(file.getName().substring(0, file.getName().length() - 4));
				}
			}
		}
		try {
			SystemTableRegistry registry = SystemTableRegistry.getDefault();
			for (String resource : registry.getResourceNames()) {
				if (resource.endsWith(".RSB")) {
					// The resource names are upper case: the title the script gives is the name.
					Matcher title = Pattern.compile("<rsb:info\\s+title\\s*=\\s*[\"']([^\"']+)").matcher(registry.getResource(resource));
					names.add(title.find() ? title.group(1) : resource.substring(0, resource.length() - 4));
				}
			}
		} catch (FunctionException e) {
			throw driverError(e);
		}
		return new ArrayList<String>(names);
	}

	/**
	 * Runs a script with the given _input and _query, and _connection holding every setting; gives
	 * the rows it pushes.
	 */
	private List<SchemaColumn> runScript(String script, String method, SchemaColumn input, SchemaColumn query) throws SQLException {
		ScriptContext context = new ScriptContext(script, method);
		context.setItem("_input", input);
		context.setItem("_query", query);
		context.setItem("_connection", connectionItem());
		RowSetBuilder rows = new RowSetBuilder(null, true);
		try {
			context.run(rows);
		} catch (FunctionException | RuntimeException e) {
			throw driverError(e);
		}
		return rows.getRows();
	}

	static DriverException driverError(Exception e) {
		DriverException error = new DriverException(e.getMessage());
		error.initCause(e);
		return error;
	}

	/**
	 * An item holding every setting.
	 */
	private SchemaColumn connectionItem() throws SQLException {
		SchemaColumn item = newItem();
		for (Map.Entry<String, String> setting : settings.entrySet()) {
			setValue(item, setting.getKey(), setting.getValue());
		}
		return item;
	}

	private static SchemaColumn newItem() {
		SchemaColumn item = ConnectionFactory.createConnection();
		item.setCaseInsensitive(true);
		return item;
	}

	private static void setValue(SchemaColumn item, String name, String value) throws SQLException {
		try {
			item.setValue(name, value);
		} catch (FunctionException e) {
			throw driverError(e);
		}
	}

	private static String value(SchemaColumn item, String name) throws SQLException {
		try {
			return item.getValue(name);
		} catch (FunctionException e) {
			throw driverError(e);
		}
	}
}
