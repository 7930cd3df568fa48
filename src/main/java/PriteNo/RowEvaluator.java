package PriteNo;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Evaluates the parts of a statement on one row: columns, literals, ? parameters and SQL function
 * calls (found by name in the ResolverBase registry), and the WHERE condition with SQL's
 * three-valued logic (a comparison with a missing value is unknown, and the row is kept only when
 * the condition is true).
 */
class RowEvaluator {

	private final List<ParameterValue> parameters;
	/** The column types by name (JDBC type codes from ResultTable.sqlType). */
	private final Map<String, Integer> types = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
	/** Values a column missing from the row falls back to: a script table's inputs. */
	private final Map<String, String> fallback = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	private SchemaColumn item;
	private final Map<String, String> row = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	RowEvaluator(List<ParameterValue> parameters) {
		this.parameters = parameters;
	}

	void setType(String column, int sqlType) {
		types.put(column, sqlType);
	}

	void setFallback(String column, String value) {
		fallback.put(column, value);
	}

	/**
	 * Makes item the current row. A name with a prefix ("az:Name") is also read without it.
	 */
	void setRow(SchemaColumn item) throws DriverException {
		this.item = item;
		row.clear();
		if (item == null)
			return;
		try {
			for (String name : item.getNames()) {
				String value = item.getValue(name);
				row.putIfAbsent(name, value);
				if (name.indexOf(':') >= 0)
					row.putIfAbsent(name.substring(name.lastIndexOf(':') + 1), value);
			}
		} catch (FunctionException e) {
			throw CoreConnection.driverError(e);
		}
	}

	/**
	 * The names of the current row, without prefixes.
	 */
	Iterable<String> names() {
		return row.keySet();
	}

	String column(String name) {
		String value = row.get(name);
		if (value == null && !row.containsKey(name))
			return fallback.get(name);
		// The service gives a missing property of a typed column as empty text.
		Integer type = types.get(name);
		return value != null && value.isEmpty() && type != null && type != java.sql.Types.VARCHAR ? null : value;
	}

	/**
	 * The text of a parameter, literal, column or function call (null for SQL NULL).
	 */
	String value(Object node) throws DriverException {
		if (node instanceof ValueNode) {
			ValueNode value = (ValueNode) node;
			if (!value.isParameter())
				return value.text;
			ParameterValue parameter = ParameterLookup.find(parameters, value.text);
			return parameter == null || parameter.value == null ? null : parameter.value.toString();
		}
		if (node instanceof FunctionNode) {
			FunctionNode function = (FunctionNode) node;
			ResolverBase resolver = ResolverBase.get(function.name);
			if (resolver == null)
				throw new DriverException("The function " + function.name + " is not supported.");
			String[] inputs = new String[function.arguments.size()];
			for (int i = 0; i < inputs.length; i++)
				inputs[i] = value(function.arguments.get(i));
			try {
				return resolver.resolve(item, function, inputs, new String[0]);
			} catch (FunctionException e) {
				throw CoreConnection.driverError(e);
			}
		}
		ColumnReference column = (ColumnReference) node;
		return column.name == null ? value(column.value) : column(column.name);
	}

	/**
	 * Whether the condition holds on the current row: TRUE, FALSE or null (unknown).
	 */
	Boolean test(FilterNode condition) throws DriverException {
		if (condition instanceof LogicalFilterNode) {
			LogicalFilterNode logical = (LogicalFilterNode) condition;
			Boolean left = test(logical.left);
			boolean and = logical.operator == LogicalFilterNode.Operator.And;
			if (left != null && left != and)
				return left;
			Boolean right = test(logical.right);
			if (right != null && right != and)
				return right;
			return left == null || right == null ? null : and;
		}
		if (condition instanceof NotFilterNode) {
			Boolean operand = test(((NotFilterNode) condition).operand);
			return operand == null ? null : !operand;
		}
		ComparisonFilterNode comparison = (ComparisonFilterNode) condition;
		String left = value(comparison.column);
		String operator = comparison.operator.toUpperCase();
		if (operator.equals("IS"))
			return left == null;
		if (operator.equals("IS NOT"))
			return left != null;
		String right = value(comparison.value);
		if (left == null || right == null)
			return null;
		if (operator.equals("LIKE"))
			return likePattern(right).matcher(left).matches();
		int order = compare(left, right, typeOf(comparison.column));
		switch (operator) {
		case "=":
		case "==":
			return order == 0;
		case "<>":
		case "!=":
			return order != 0;
		case "<":
			return order < 0;
		case "<=":
			return order <= 0;
		case ">":
			return order > 0;
		default:
			return order >= 0;
		}
	}

	/**
	 * The type of a column of the table; null for a function, a value or an unknown column.
	 */
	private Integer typeOf(ColumnReference column) {
		return column instanceof FunctionNode || column.name == null ? null : types.get(column.name);
	}

	/**
	 * Compares a text column as text, as the service does; otherwise as numbers when both read as
	 * numbers, as true/false for a boolean column, as instants when both read as date-times, else
	 * as text.
	 */
	static int compare(String left, String right, Integer type) {
		if (type != null && type == java.sql.Types.VARCHAR)
			return left.compareTo(right);
		try {
			return new BigDecimal(left.trim()).compareTo(new BigDecimal(right.trim()));
		} catch (NumberFormatException e) {
		}
		if (type != null && type == java.sql.Types.BOOLEAN) {
			Object l = ResultTable.toObject(left, type), r = ResultTable.toObject(right, type);
			if (l instanceof Boolean && r instanceof Boolean)
				return ((Boolean) l).compareTo((Boolean) r);
		}
		Instant l = ResultTable.toInstant(left), r = ResultTable.toInstant(right);
		if (l != null && r != null)
			return l.compareTo(r);
		return left.compareTo(right);
	}

	/**
	 * A LIKE pattern as a regular expression: % is any text and _ any one character.
	 */
	static Pattern likePattern(String like) {
		StringBuilder regex = new StringBuilder();
		for (char c : like.toCharArray()) {
			if (c == '%')
				regex.append(".*");
			else if (c == '_')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL);
	}
}
