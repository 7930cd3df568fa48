package PriteNo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A parsed SQL statement (SqlReader builds it): its kind, its table or procedure, its SELECT,
 * INSERT or UPDATE part, the WHERE condition, LIMIT, the parameters of EXEC and CALL, and the
 * schema of its table.
 */
class SqlStatement {

	static final String SELECT = "SELECT", INSERT = "INSERT", UPDATE = "UPDATE", DELETE = "DELETE", EXEC = "EXEC";

	String kind;
	/** The table, or the procedure of EXEC and CALL; null for a SELECT without FROM. */
	String table;
	StatementPart select;
	StatementPart insert;
	StatementPart update;
	/** The whole WHERE condition, or null. */
	FilterNode where;
	/** The LIMIT (or TOP) row count; -1 when there is none. */
	int limit = -1;
	/** The procedure's parameters: name (null when given by position) and value. */
	List<ColumnReference> arguments = new ArrayList<ColumnReference>();
	/** How many ? markers the statement has; they are named @p1, @p2, ... */
	int parameterCount;
	TableSchema schema = new TableSchema();

	StatementPart getSelect() {
		return select;
	}

	StatementPart getInsert() {
		return insert;
	}

	StatementPart getUpdate() {
		return update;
	}
}

/**
 * A part of a statement: its columns (with their values in an INSERT or UPDATE) and its WHERE
 * condition.
 */
class StatementPart {

	List<ColumnReference> columns = new ArrayList<ColumnReference>();
	FilterNode filter;
}

/**
 * The columns of a table schema by name.
 */
class TableSchema {

	Hashtable<String, ColumnGroup> columns = new Hashtable<String, ColumnGroup>();
}
