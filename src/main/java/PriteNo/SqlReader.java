/*
 * Parses one SQL statement into a SqlStatement in two passes. The constructor tokenizes the whole
 * text into typed tokens. A recursive-descent parser then walks those tokens with the cursor at,
 * filling the shared statement field. readStatement picks the statement kind from the first token.
 * WHERE conditions go through readOr, readAnd, readNot and readComparison, so AND binds tighter
 * than OR. Every error is a DriverException that names a 1-based character position in the text.
 */
package PriteNo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the driver's SQL into a SqlStatement: SELECT (*, columns, aliases, function calls, WHERE
 * with AND, OR, NOT, parentheses, the comparison operators, IS [NOT] NULL, [NOT] LIKE, ? markers,
 * LIMIT or TOP), INSERT INTO ... VALUES, UPDATE ... SET ... WHERE, DELETE FROM ... WHERE,
 * EXEC Name Param='v', ... and {call Name(?, ...)}. Each ? becomes a parameter named @p1, @p2, ...
 * A comparison needs a value (a literal or ?) on one side; a value on the left is moved right.
 */
class SqlReader {

	/**
	 * Token kinds. END is added once after the last token, so lookahead at the end of the text
	 * finds END rather than running off the list.
	 */
	private static final int WORD = 0, NAME = 1, STRING = 2, NUMBER = 3, SYMBOL = 4, END = 5;

	private final String sql;
	/**
	 * Each entry is {type, start offset}, and texts holds the token's text at the same index; add
	 * keeps the two lists in step.
	 */
	private final List<int[]> tokens = new ArrayList<int[]>();
	private final List<String> texts = new ArrayList<String>();
	/**
	 * Index of the current token; it only moves forward, through the accept, expect and read
	 * methods.
	 */
	private int at;
	private final SqlStatement statement = new SqlStatement();

	/**
	 * Tokenizing here means lexical errors, such as an unclosed string, are raised before any
	 * parsing starts.
	 */
	private SqlReader(String sql) throws DriverException {
		this.sql = sql;
		tokenize();
	}

	/**
	 * Parses one statement.
	 *
	 * @throws DriverException when the text is not a statement this reader knows.
	 */
	static SqlStatement parse(String sql) throws DriverException {
		if (sql == null || sql.trim().isEmpty())
			throw new DriverException("The SQL statement is empty.");
		SqlReader reader = new SqlReader(sql);
		reader.readStatement();
		return reader.statement;
	}

	private void tokenize() throws DriverException {
		int i = 0, n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			// A "--" comment runs up to the newline, and the newline is then skipped as
			// whitespace; a single '-' falls through to the symbol branch.
			if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
				while (i < n && sql.charAt(i) != '\n')
					i++;
				continue;
			}
			// A doubled quote inside a literal stands for one quote, so 'it''s' gives the token
			// text it's.
			if (c == '\'') {
				StringBuilder text = new StringBuilder();
				i++;
				while (true) {
					if (i >= n)
						throw error("A string literal is not closed", start);
					if (sql.charAt(i) == '\'') {
						if (i + 1 < n && sql.charAt(i + 1) == '\'') {
							text.append('\'');
							i += 2;
							continue;
						}
						i++;
						break;
					}
					text.append(sql.charAt(i++));
				}
				add(STRING, text.toString(), start);
			} else if (c == '[' || c == '"' || c == '`') {
				char close = c == '[' ? ']' : c;
				int end = sql.indexOf(close, i + 1);
				if (end < 0)
					throw error("A quoted name is not closed", start);
				add(NAME, sql.substring(i + 1, end), start);
				i = end + 1;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '.'
						|| ((sql.charAt(i) == '+' || sql.charAt(i) == '-') && Character.toLowerCase(sql.charAt(i - 1)) == 'e')))
					i++;
				add(NUMBER, sql.substring(start, i), start);
			} else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_@#$.".indexOf(sql.charAt(i)) >= 0))
					i++;
				add(WORD, sql.substring(start, i), start);
			} else {
				// Two-character operators are tried first, so "<=" is not split into "<" and "=".
				String two = i + 1 < n ? sql.substring(i, i + 2) : "";
				if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=") || two.equals("==")) {
					add(SYMBOL, two, start);
					i += 2;
				} else if ("=<>(),*?{};-".indexOf(c) >= 0) {
					add(SYMBOL, String.valueOf(c), start);
					i++;
				} else
					throw error("Unexpected character '" + c + "'", start);
			}
		}
		// END's position is the text length, so an error at the end points just past the last
		// character.
		add(END, "", n);
	}

	private void add(int type, String text, int position) {
		tokens.add(new int[] { type, position });
		texts.add(text);
	}

	private DriverException error(String message, int position) {
		// Offsets are 0-based and the message is 1-based, so offset 0 is reported as position 1.
		return new DriverException(message + " at position " + (position + 1) + " of the SQL statement: " + sql);
	}

	private int type() {
		return tokens.get(at)[0];
	}

	private String text() {
		return texts.get(at);
	}

	private boolean isWord(String word) {
		return type() == WORD && text().equalsIgnoreCase(word);
	}

	private boolean isSymbol(String symbol) {
		return type() == SYMBOL && text().equals(symbol);
	}

	private boolean acceptWord(String word) {
		if (!isWord(word))
			return false;
		at++;
		return true;
	}

	private boolean acceptSymbol(String symbol) {
		if (!isSymbol(symbol))
			return false;
		at++;
		return true;
	}

	private void expectWord(String word) throws DriverException {
		if (!acceptWord(word))
			throw unexpected(word);
	}

	private void expectSymbol(String symbol) throws DriverException {
		if (!acceptSymbol(symbol))
			throw unexpected("'" + symbol + "'");
	}

	private DriverException unexpected(String wanted) {
		String found = type() == END ? "the end of the statement" : "'" + text() + "'";
		return error(wanted + " was expected but " + found + " was found", tokens.get(at)[1]);
	}

	/**
	 * Keywords are not reserved, so any WORD is taken as a name here; quoted NAME tokens are
	 * accepted too.
	 */
	private String readName() throws DriverException {
		if (type() != WORD && type() != NAME)
			throw unexpected("A name");
		return texts.get(at++);
	}

	private void readStatement() throws DriverException {
		if (acceptSymbol("{")) {
			expectWord("call");
			readCall();
			expectSymbol("}");
		} else if (acceptWord("SELECT"))
			readSelect();
		else if (acceptWord("INSERT"))
			readInsert();
		else if (acceptWord("UPDATE"))
			readUpdate();
		else if (acceptWord("DELETE"))
			readDelete();
		else if (acceptWord("EXEC") || acceptWord("EXECUTE"))
			readExec();
		else
			throw unexpected("SELECT, INSERT, UPDATE, DELETE, EXEC or {call");
		// Only one trailing semicolon is allowed, and any token after it is an error, so a text
		// holds a single statement.
		acceptSymbol(";");
		if (type() != END)
			throw unexpected("The end of the statement");
	}

	private void readSelect() throws DriverException {
		statement.kind = SqlStatement.SELECT;
		statement.select = new StatementPart();
		// TOP and LIMIT both set statement.limit, so a LIMIT read later overrides TOP.
		if (acceptWord("TOP"))
			statement.limit = readCount();
		do {
			ColumnReference column;
			if (acceptSymbol("*")) {
				column = new ColumnReference();
				column.name = "*";
			} else {
				column = readOperand();
				// An alias is taken after AS, from a bare word other than FROM, WHERE or LIMIT, or
				// from a quoted name or string. For example, SELECT Name N FROM T gives N.
				if (acceptWord("AS") || type() == WORD && !isWord("FROM") && !isWord("WHERE") && !isWord("LIMIT") || type() == NAME || type() == STRING)
					column.alias = type() == STRING ? texts.get(at++) : readName();
			}
			if (column.alias == null)
				column.alias = column.identifier != null ? column.identifier : column.name != null ? column.name : describe(column.value);
			statement.select.columns.add(column);
		} while (acceptSymbol(","));
		// FROM is optional, so SELECT 1 leaves table null.
		if (acceptWord("FROM"))
			statement.table = readName();
		// readWhere stores the condition both in statement.where and in the part's filter.
		readWhere(statement.select);
		if (acceptWord("LIMIT"))
			statement.limit = readCount();
		// A condition may name a select alias of a plain column: it stands for that column.
		resolveAliases(statement.where);
	}

	private int readCount() throws DriverException {
		// Only plain digits pass: 10 is accepted, while 1.5 and -1 are not, since -1 is a '-'
		// symbol followed by a number.
		if (type() != NUMBER || !text().matches("\\d+"))
			throw unexpected("A row count");
		return Integer.parseInt(texts.get(at++));
	}

	private void readWhere(StatementPart part) throws DriverException {
		if (acceptWord("WHERE")) {
			statement.where = readOr();
			part.filter = statement.where;
		}
	}

	private void readInsert() throws DriverException {
		statement.kind = SqlStatement.INSERT;
		statement.insert = new StatementPart();
		expectWord("INTO");
		statement.table = readName();
		expectSymbol("(");
		do {
			ColumnReference column = new ColumnReference();
			// An inserted column uses one name as its name, alias and identifier.
			column.name = column.alias = column.identifier = readName();
			statement.insert.columns.add(column);
		} while (acceptSymbol(","));
		expectSymbol(")");
		expectWord("VALUES");
		expectSymbol("(");
		// Values are read once per listed column. An extra value then fails the closing ')' check,
		// and a missing one fails the ',' check.
		for (int i = 0; i < statement.insert.columns.size(); i++) {
			if (i > 0)
				expectSymbol(",");
			statement.insert.columns.get(i).value = readValue();
		}
		expectSymbol(")");
	}

	private void readUpdate() throws DriverException {
		statement.kind = SqlStatement.UPDATE;
		statement.update = new StatementPart();
		statement.table = readName();
		expectWord("SET");
		do {
			ColumnReference column = new ColumnReference();
			column.name = column.alias = column.identifier = readName();
			expectSymbol("=");
			column.value = readValue();
			statement.update.columns.add(column);
		} while (acceptSymbol(","));
		readWhere(statement.update);
	}

	private void readDelete() throws DriverException {
		statement.kind = SqlStatement.DELETE;
		// FROM is optional, so DELETE T and DELETE FROM T read the same.
		acceptWord("FROM");
		statement.table = readName();
		// The condition is kept in statement.where; the StatementPart passed here is not stored.
		readWhere(new StatementPart());
	}

	/**
	 * EXEC Name [@]Param = value, ...
	 */
	private void readExec() throws DriverException {
		statement.kind = SqlStatement.EXEC;
		statement.table = readName();
		// EXEC Name with no arguments, or followed only by ';', stops here.
		if (type() == END || isSymbol(";"))
			return;
		do {
			ColumnReference argument = new ColumnReference();
			argument.name = readName();
			// @ is part of a WORD, so @Id=1 is read as "@Id" and stripped here, giving the same
			// name as Id=1.
			if (argument.name.startsWith("@"))
				argument.name = argument.name.substring(1);
			expectSymbol("=");
			argument.value = readValue();
			statement.arguments.add(argument);
		} while (acceptSymbol(","));
	}

	/**
	 * {call Name(value, ...)}: the values are given by position.
	 */
	private void readCall() throws DriverException {
		statement.kind = SqlStatement.EXEC;
		statement.table = readName();
		// Name, Name() and Name( ) all give no arguments. Otherwise the values are added without
		// names, in order.
		if (acceptSymbol("(") && !acceptSymbol(")")) {
			do {
				ColumnReference argument = new ColumnReference();
				argument.value = readValue();
				statement.arguments.add(argument);
			} while (acceptSymbol(","));
			expectSymbol(")");
		}
	}

	private FilterNode readOr() throws DriverException {
		FilterNode left = readAnd();
		// Left-associative: a OR b OR c becomes (a OR b) OR c.
		while (acceptWord("OR"))
			left = logical(left, LogicalFilterNode.Operator.Or, readAnd());
		return left;
	}

	private FilterNode readAnd() throws DriverException {
		FilterNode left = readNot();
		while (acceptWord("AND"))
			left = logical(left, LogicalFilterNode.Operator.And, readNot());
		return left;
	}

	private static FilterNode logical(FilterNode left, LogicalFilterNode.Operator operator, FilterNode right) {
		LogicalFilterNode node = new LogicalFilterNode();
		node.left = left;
		node.operator = operator;
		node.right = right;
		return node;
	}

	private FilterNode readNot() throws DriverException {
		// NOT applies to the next NOT, grouped condition or comparison, so NOT a = 1 AND b = 2
		// negates only the first comparison.
		if (acceptWord("NOT"))
			return not(readNot());
		// An opening parenthesis here always starts a grouped condition, such as (a = 1 OR b = 2).
		if (isSymbol("(")) {
			at++;
			FilterNode inner = readOr();
			expectSymbol(")");
			return inner;
		}
		return readComparison();
	}

	private static FilterNode not(FilterNode operand) {
		NotFilterNode node = new NotFilterNode();
		node.operand = operand;
		return node;
	}

	private FilterNode readComparison() throws DriverException {
		// Kept so that an error about the two sides points at the first token of the comparison.
		int start = at;
		Object left = readTerm();
		ComparisonFilterNode node = new ComparisonFilterNode();
		boolean negate = false;
		Object right;
		if (acceptWord("IS")) {
			// For IS [NOT] NULL, the right side is a ValueNode whose text is the string "null",
			// unlike readValue's NULL, whose text is null.
			node.operator = acceptWord("NOT") ? "IS NOT" : "IS";
			expectWord("NULL");
			ValueNode nothing = new ValueNode();
			nothing.text = "null";
			right = nothing;
		} else {
			// NOT may only come before LIKE; NOT followed by "=" reaches the error below.
			negate = acceptWord("NOT");
			if (acceptWord("LIKE"))
				node.operator = "LIKE";
			else if (!negate && type() == SYMBOL && "= == <> != < <= > >=".contains(text()) && !text().isEmpty())
				node.operator = texts.get(at++);
			else
				throw unexpected(negate ? "LIKE" : "A comparison operator");
			right = readTerm();
		}
		// A value on the left is moved to the right and the operator mirrored, so 5 < Age becomes
		// Age > 5. LIKE is not swapped, so 'a%' LIKE Name fails the check below.
		if (left instanceof ValueNode && right instanceof ColumnReference && !node.operator.equals("LIKE")) {
			Object swap = left;
			left = right;
			right = swap;
			node.operator = flip(node.operator);
		}
		// Two columns, such as a = b, or two values are both rejected here.
		if (!(left instanceof ColumnReference) || !(right instanceof ValueNode))
			throw error("A comparison needs a column or function on one side and a value on the other", tokens.get(start)[1]);
		node.column = (ColumnReference) left;
		node.value = (ValueNode) right;
		// A function call is stored both as the column and in node.function.
		if (left instanceof FunctionNode)
			node.function = (FunctionNode) left;
		// NOT LIKE becomes a LIKE comparison wrapped in a NotFilterNode.
		return negate ? not(node) : node;
	}

	private static String flip(String operator) {
		switch (operator) {
		case "<":
			return ">";
		case "<=":
			return ">=";
		case ">":
			return "<";
		case ">=":
			return "<=";
		default:
			// =, ==, <>, != and LIKE mean the same with the sides swapped.
			return operator;
		}
	}

	/**
	 * A column, function call, literal or ? marker.
	 */
	private Object readTerm() throws DriverException {
		// Literals, ? markers and the words NULL, TRUE and FALSE go to readValue; anything else
		// must be a column or a function call.
		if (type() == STRING || type() == NUMBER || isSymbol("?") || isSymbol("-") || isWord("NULL") || isWord("TRUE") || isWord("FALSE"))
			return readValue();
		return readOperand();
	}

	/**
	 * A column or a function call (FunctionNode); a literal or ? in a select list is held in the
	 * value of a ColumnReference without a name.
	 */
	private ColumnReference readOperand() throws DriverException {
		// Unlike readTerm, this test does not cover the words NULL, TRUE and FALSE, so in a select
		// list or a function argument they are read as names.
		if (type() == STRING || type() == NUMBER || isSymbol("?") || isSymbol("-")) {
			ColumnReference constant = new ColumnReference();
			constant.value = readValue();
			return constant;
		}
		String name = readName();
		boolean call = isSymbol("(");
		// CURRENT_TIMESTAMP without parentheses still becomes a FunctionNode, with the bare name
		// as its identifier.
		if (!call && !name.equalsIgnoreCase("CURRENT_TIMESTAMP")) {
			ColumnReference column = new ColumnReference();
			column.name = column.identifier = name;
			return column;
		}
		FunctionNode function = new FunctionNode();
		function.name = name;
		if (call) {
			at++;
			if (!acceptSymbol(")")) {
				do {
					ColumnReference argument = readOperand();
					// A literal argument is stored as its ValueNode, while a column or nested call
					// is stored as the reference itself, so the list mixes both kinds.
					function.arguments.add(argument.name == null && !(argument instanceof FunctionNode) ? argument.value : argument);
				} while (acceptSymbol(","));
				expectSymbol(")");
			}
		}
		// For example, SUBSTRING(Name, 1, 3) gives the identifier "SUBSTRING(Name, 1, 3)".
		function.identifier = call ? describe(function) : name;
		return function;
	}

	/**
	 * The text of a function call, such as LTRIM(Name), used as its column label.
	 */
	static String describe(Object node) {
		if (node instanceof FunctionNode) {
			FunctionNode function = (FunctionNode) node;
			StringBuilder text = new StringBuilder(function.name).append('(');
			for (int i = 0; i < function.arguments.size(); i++)
				text.append(i > 0 ? ", " : "").append(describe(function.arguments.get(i)));
			return text.append(')').toString();
		}
		if (node instanceof ColumnReference)
			return ((ColumnReference) node).name;
		ValueNode value = (ValueNode) node;
		// A marker gives "?", NULL gives "NULL", and numbers and booleans stay bare. A string is
		// quoted again with its quotes doubled, so it's gives 'it''s'.
		return value.isParameter() ? "?" : value.text == null ? "NULL" : value.literalType != null ? value.text : "'" + value.text.replace("'", "''") + "'";
	}

	/**
	 * A literal (string, number, NULL, TRUE, FALSE) or a ? marker. A number keeps its text, and
	 * NULL gives a value whose text is null.
	 */
	private ValueNode readValue() throws DriverException {
		ValueNode value = new ValueNode();
		if (acceptSymbol("?")) {
			value.parameter = true;
			// Markers are numbered in reading order across the whole statement, so a ? in the
			// select list gets @p1 before any in WHERE.
			value.text = "@p" + (++statement.parameterCount);
		} else if (type() == STRING)
			value.text = texts.get(at++);
		else if (acceptSymbol("-")) {
			if (type() != NUMBER)
				throw unexpected("A number");
			// Only a number may follow the minus; "- 5" also gives "-5", since whitespace is not a
			// token.
			value.text = "-" + texts.get(at++);
			value.literalType = "number";
		} else if (type() == NUMBER) {
			value.text = texts.get(at++);
			value.literalType = "number";
		}
		else if (acceptWord("NULL"))
			value.text = null;
		else if (isWord("TRUE") || isWord("FALSE")) {
			// TRUE and FALSE are stored in lower case, as "true" and "false".
			value.text = texts.get(at++).toLowerCase(Locale.ROOT);
			value.literalType = "boolean";
		}
		else
			throw unexpected("A value");
		return value;
	}

	private void resolveAliases(FilterNode node) {
		if (node instanceof LogicalFilterNode) {
			resolveAliases(((LogicalFilterNode) node).left);
			resolveAliases(((LogicalFilterNode) node).right);
		} else if (node instanceof NotFilterNode)
			resolveAliases(((NotFilterNode) node).operand);
		else if (node instanceof ComparisonFilterNode) {
			ColumnReference column = ((ComparisonFilterNode) node).column;
			if (column instanceof FunctionNode)
				return;
			// Only plain columns, not '*', constants or function calls, are matched by alias,
			// ignoring case. A match rewrites the condition's name and identifier, so WHERE N =
			// 'x' with Name AS N becomes Name = 'x'. When several aliases match, the last one
			// wins.
			for (ColumnReference selected : statement.select.columns)
				if (selected.getClass() == ColumnReference.class && selected.name != null && !selected.name.equals("*")
						&& selected.alias.equalsIgnoreCase(column.name))
					column.name = column.identifier = selected.name;
		}
	}
}
