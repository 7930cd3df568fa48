package PriteNo;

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
