package PriteNo;

import java.util.Hashtable;
import java.util.List;

/**
 * The context of a running SQL statement: a FunctionContext plus the parsed statement, its
 * parameters, the table's column items and the connection settings, which the translators read.
 */
public class QueryContext extends FunctionContext {

	/**
	 * The column items of the table (ColumnName, other:DataSourceDataType, systemdatatype, ...).
	 */
	public List<SchemaColumn> schema;

	public SchemaColumn settings;
	public SqlStatement statement;
	public List<ParameterValue> parameters;

	public QueryContext(SchemaColumn input, ItemConsumer consumer, LanguageService language) {
		super(input, consumer, language);
	}

	public SqlStatement getQuery() {
		return statement;
	}
}

/**
 * A parsed statement: its SELECT, INSERT or UPDATE part and the schema of its table.
 */
class SqlStatement {

	StatementPart select;
	StatementPart insert;
	StatementPart update;
	TableSchema schema;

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

	List<ColumnReference> columns;
	FilterNode filter;
}

/**
 * The columns of a table schema by name.
 */
class TableSchema {

	Hashtable<String, ColumnGroup> columns = new Hashtable<String, ColumnGroup>();
}
