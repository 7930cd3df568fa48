/*
 * Answers JDBC metadata calls for a BaseConnection. Most methods return fixed values. The listing
 * methods build a ResultTable from a column layout array, add rows and turn it into a ResultSet.
 * Rows for tables, columns and keys come from SQL run through query, which parses the text with
 * SqlReader and hands it to the connection's CoreConnection with the arguments as string
 * parameters. Name patterns are applied here by matches, after the rows are fetched. Procedure
 * rows come from the CoreConnection's procedure names and scripts.
 */
package PriteNo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * DatabaseMetaData of the driver. The plain answers describe the table service behind a simple SQL
 * dialect without transactions, joins, grouping or sorting; a subclass supplies the product name
 * and versions. Tables, columns and keys come from the system tables sys_tables and
 * sys_tablecolumns, procedures from the .rsb scripts.
 */
public abstract class BaseDatabaseMetaData implements DatabaseMetaData, DriverWrapper {
	/**
	 * The connection that created this object. URL, user, read-only state and holdability are read
	 * from it, and every query goes through its internalConnection.
	 */
	private BaseConnection connection;

	public BaseDatabaseMetaData(BaseConnection connection) {
		this.connection = connection;
	}

	public Connection getConnection() throws SQLException { return connection; }
	/**
	 * Both values come from the CoreConnection: the URL it was opened with and its Account
	 * setting.
	 */
	public String getURL() throws SQLException { return connection.internalConnection.connectionUrl; }
	public String getUserName() throws SQLException { return connection.internalConnection.getSetting("Account"); }
	public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
	/**
	 * The driver name is the product name, so a subclass sets both with one override.
	 */
	public String getDriverName() throws SQLException { return getDatabaseProductName(); }

	/** The first number of getDatabaseProductVersion. */
	public int getDatabaseMajorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[0]); }
	/** The second number of getDatabaseProductVersion. */
	public int getDatabaseMinorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[1]); }
	public int getJDBCMajorVersion() throws SQLException { return 4; }
	public int getJDBCMinorVersion() throws SQLException { return 2; }
	/**
	 * SQLSTATE codes are declared in the SQL standard form, not the X/Open form.
	 */
	public int getSQLStateType() throws SQLException { return DatabaseMetaData.sqlStateSQL; }

	public boolean allProceduresAreCallable() throws SQLException { return false; }
	public boolean allTablesAreSelectable() throws SQLException { return true; }
	/**
	 * Sorting is not supported, so nulls are reported at no sort position.
	 */
	public boolean nullsAreSortedHigh() throws SQLException { return false; }
	public boolean nullsAreSortedLow() throws SQLException { return false; }
	public boolean nullsAreSortedAtStart() throws SQLException { return false; }
	public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
	public boolean usesLocalFiles() throws SQLException { return false; }
	public boolean usesLocalFilePerTable() throws SQLException { return false; }

	// Table names are stored as written and compared without regard to case.
	public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
	public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
	public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseIdentifiers() throws SQLException { return true; }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return true; }

	/** Names may also be quoted in [brackets] or `backquotes`. */
	public String getIdentifierQuoteString() throws SQLException { return "\""; }
	/**
	 * A comma-separated list, as JDBC asks, of words the dialect treats as keywords beyond
	 * standard SQL.
	 */
	public String getSQLKeywords() throws SQLException { return "EXEC,LIMIT"; }
	/**
	 * An empty string lists no functions of that kind.
	 */
	public String getNumericFunctions() throws SQLException { return ""; }
	public String getStringFunctions() throws SQLException { return "ASCII,LTRIM,NCHAR"; }
	public String getSystemFunctions() throws SQLException { return "SERVERPROPERTY"; }
	public String getTimeDateFunctions() throws SQLException { return "CURRENT_TIMESTAMP"; }
	/**
	 * With no escape string, % and _ in a metadata pattern always act as wildcards; matches has no
	 * way to take them literally.
	 */
	public String getSearchStringEscape() throws SQLException { return ""; }
	public String getExtraNameCharacters() throws SQLException { return ""; }

	/**
	 * The answers from here to supportsLimitedOuterJoins state what the dialect lacks. Only column
	 * aliasing, null propagation in concatenation and the minimum grammar are claimed.
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException { return false; }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { return false; }
	public boolean supportsColumnAliasing() throws SQLException { return true; }
	public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
	public boolean supportsConvert() throws SQLException { return false; }
	public boolean supportsConvert(int fromType, int toType) throws SQLException { return false; }
	public boolean supportsTableCorrelationNames() throws SQLException { return false; }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
	public boolean supportsExpressionsInOrderBy() throws SQLException { return false; }
	public boolean supportsOrderByUnrelated() throws SQLException { return false; }
	public boolean supportsGroupBy() throws SQLException { return false; }
	public boolean supportsGroupByUnrelated() throws SQLException { return false; }
	public boolean supportsGroupByBeyondSelect() throws SQLException { return false; }
	public boolean supportsLikeEscapeClause() throws SQLException { return false; }
	public boolean supportsMultipleResultSets() throws SQLException { return false; }
	public boolean supportsMultipleTransactions() throws SQLException { return false; }
	public boolean supportsNonNullableColumns() throws SQLException { return false; }
	public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
	public boolean supportsCoreSQLGrammar() throws SQLException { return false; }
	public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { return false; }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
	public boolean supportsANSI92FullSQL() throws SQLException { return false; }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
	public boolean supportsOuterJoins() throws SQLException { return false; }
	public boolean supportsFullOuterJoins() throws SQLException { return false; }
	public boolean supportsLimitedOuterJoins() throws SQLException { return false; }

	/**
	 * These terms are for tools to display. The catalog separator is not used in practice, because
	 * every listing leaves the catalog null.
	 */
	public String getSchemaTerm() throws SQLException { return "schema"; }
	public String getProcedureTerm() throws SQLException { return "procedure"; }
	public String getCatalogTerm() throws SQLException { return "catalog"; }
	public boolean isCatalogAtStart() throws SQLException { return true; }
	public String getCatalogSeparator() throws SQLException { return "."; }
	/**
	 * No data, procedure, definition, index or privilege statement takes a schema or catalog
	 * qualifier.
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException { return false; }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { return false; }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { return false; }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { return false; }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInDataManipulation() throws SQLException { return false; }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }

	public boolean supportsPositionedDelete() throws SQLException { return false; }
	public boolean supportsPositionedUpdate() throws SQLException { return false; }
	public boolean supportsSelectForUpdate() throws SQLException { return false; }
	/**
	 * Procedures are the scripts that getProcedures lists. Calling stored functions with JDBC call
	 * syntax is still refused further down.
	 */
	public boolean supportsStoredProcedures() throws SQLException { return true; }
	/**
	 * No subqueries or unions: a statement reads one table.
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException { return false; }
	public boolean supportsSubqueriesInExists() throws SQLException { return false; }
	public boolean supportsSubqueriesInIns() throws SQLException { return false; }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { return false; }
	public boolean supportsCorrelatedSubqueries() throws SQLException { return false; }
	public boolean supportsUnion() throws SQLException { return false; }
	public boolean supportsUnionAll() throws SQLException { return false; }

	// commit does nothing (each statement is applied at once) and rollback is refused.
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return true; }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return true; }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return false; }

	// The service's limits: table names of 3 to 63 characters, property names of up to 255,
	// 255 properties and 1 MiB per entity. 0 means no limit or not known.
	public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
	public int getMaxCharLiteralLength() throws SQLException { return 0; }
	public int getMaxColumnNameLength() throws SQLException { return 255; }
	public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
	public int getMaxColumnsInIndex() throws SQLException { return 0; }
	public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
	public int getMaxColumnsInSelect() throws SQLException { return 0; }
	public int getMaxColumnsInTable() throws SQLException { return 255; }
	public int getMaxConnections() throws SQLException { return 0; }
	public int getMaxCursorNameLength() throws SQLException { return 0; }
	public int getMaxIndexLength() throws SQLException { return 0; }
	public int getMaxSchemaNameLength() throws SQLException { return 0; }
	public int getMaxProcedureNameLength() throws SQLException { return 0; }
	public int getMaxCatalogNameLength() throws SQLException { return 0; }
	public int getMaxRowSize() throws SQLException { return 1048576; }
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return true; }
	public int getMaxStatementLength() throws SQLException { return 0; }
	public int getMaxStatements() throws SQLException { return 0; }
	public int getMaxTableNameLength() throws SQLException { return 63; }
	/**
	 * One table per statement, since joins are not supported.
	 */
	public int getMaxTablesInSelect() throws SQLException { return 1; }
	public int getMaxUserNameLength() throws SQLException { return 0; }

	/**
	 * Without transactions, TRANSACTION_NONE is both the default and the only level
	 * supportsTransactionIsolationLevel accepts. Any other level, such as
	 * TRANSACTION_READ_COMMITTED, gives false.
	 */
	public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_NONE; }
	public boolean supportsTransactions() throws SQLException { return false; }
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return level == Connection.TRANSACTION_NONE; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }

	// Result sets: forward-only or scroll-insensitive, read-only, as BaseConnection accepts them.
	public boolean supportsResultSetType(int type) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE; }
	/**
	 * Only CONCUR_READ_ONLY on an accepted type passes. For example, TYPE_SCROLL_INSENSITIVE with
	 * CONCUR_UPDATABLE gives false, and TYPE_SCROLL_SENSITIVE gives false whatever the
	 * concurrency.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY; }
	/**
	 * Both holdabilities are accepted, since commit does nothing to open cursors.
	 */
	public boolean supportsResultSetHoldability(int holdability) throws SQLException { return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT || holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	/**
	 * The current holdability is the connection's value, not a fixed one.
	 */
	public int getResultSetHoldability() throws SQLException { return connection.getHoldability(); }
	/**
	 * Result sets are read-only, so for any type no changes are reported as visible or detected,
	 * whether made through them or by others.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean updatesAreDetected(int type) throws SQLException { return false; }
	public boolean deletesAreDetected(int type) throws SQLException { return false; }
	public boolean insertsAreDetected(int type) throws SQLException { return false; }

	/**
	 * None of the optional statement features are offered: each statement runs alone with one
	 * result.
	 */
	public boolean supportsBatchUpdates() throws SQLException { return false; }
	public boolean supportsSavepoints() throws SQLException { return false; }
	public boolean supportsNamedParameters() throws SQLException { return false; }
	public boolean supportsMultipleOpenResults() throws SQLException { return false; }
	public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
	public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
	public boolean locatorsUpdateCopy() throws SQLException { return false; }
	public boolean supportsStatementPooling() throws SQLException { return false; }
	/**
	 * No ROWID type is offered.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }

	/**
	 * Column layouts of the listing result sets, in the order JDBC defines. A name followed by
	 * |integer, |long or |boolean gives that column its type in ResultTable; the other names carry
	 * no suffix.
	 */
	private static final String[] TABLES = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" };
	private static final String[] COLUMNS = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE|integer", "TYPE_NAME", "COLUMN_SIZE|integer", "BUFFER_LENGTH|integer", "DECIMAL_DIGITS|integer", "NUM_PREC_RADIX|integer", "NULLABLE|integer", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE|integer", "SQL_DATETIME_SUB|integer", "CHAR_OCTET_LENGTH|integer", "ORDINAL_POSITION|integer", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE|integer", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" };
	private static final String[] PRIMARY_KEYS = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ|integer", "PK_NAME" };
	private static final String[] PROCEDURES = { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3", "REMARKS", "PROCEDURE_TYPE|integer", "SPECIFIC_NAME" };
	private static final String[] PROCEDURE_COLUMNS = { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE|integer", "DATA_TYPE|integer", "TYPE_NAME", "PRECISION|integer", "LENGTH|integer", "SCALE|integer", "RADIX|integer", "NULLABLE|integer", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE|integer", "SQL_DATETIME_SUB|integer", "CHAR_OCTET_LENGTH|integer", "ORDINAL_POSITION|integer", "IS_NULLABLE", "SPECIFIC_NAME" };
	private static final String[] TYPE_INFO = { "TYPE_NAME", "DATA_TYPE|integer", "PRECISION|integer", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE|integer", "CASE_SENSITIVE|boolean", "SEARCHABLE|integer", "UNSIGNED_ATTRIBUTE|boolean", "FIXED_PREC_SCALE|boolean", "AUTO_INCREMENT|boolean", "LOCAL_TYPE_NAME", "MINIMUM_SCALE|integer", "MAXIMUM_SCALE|integer", "SQL_DATA_TYPE|integer", "SQL_DATETIME_SUB|integer", "NUM_PREC_RADIX|integer" };

	/** The data types of the table columns, with their precision. */
	private static final String[] TYPES = { "string", "integer", "long", "double", "boolean", "datetime" };
	/**
	 * Parallel to TYPES by index: the maximum digits or characters of each type. getColumns uses
	 * it as COLUMN_SIZE and getTypeInfo as PRECISION. For example, long is at index 2, so 19.
	 */
	private static final int[] PRECISIONS = { 255, 10, 19, 15, 1, 23 };

	/**
	 * Shortcut to the CoreConnection that runs the queries and knows the procedures.
	 */
	private CoreConnection core() {
		return connection.internalConnection;
	}

	/**
	 * Whether a name matches a pattern of the metadata methods (% any text, _ any character, null
	 * everything), ignoring case as table names do.
	 */
	private static boolean matches(String pattern, String name) {
		// Both sides are lower-cased with Locale.ROOT, so the default locale cannot change the
		// result, and a null name fails any non-null pattern. For example, cust% matches
		// Customers, and c_t matches Cat but not Coat.
		return pattern == null || name != null && RowEvaluator.likePattern(pattern.toLowerCase(Locale.ROOT)).matcher(name.toLowerCase(Locale.ROOT)).matches();
	}

	/**
	 * A result set with the given columns and no rows.
	 */
	private static ResultSet empty(String... columns) throws SQLException {
		return new ResultTable(columns).toResultSet();
	}

	private ResultTable query(String sql, String... values) throws SQLException {
		// Each value becomes a string parameter named @p1, @p2 and so on, in the order given, so
		// the first argument after sql is @p1.
		List<ParameterValue> parameters = new ArrayList<ParameterValue>();
		for (int i = 0; i < values.length; i++) {
			ParameterValue parameter = new ParameterValue();
			parameter.name = "@p" + (i + 1);
			parameter.value = values[i];
			parameter.dataType = "string";
			parameters.add(parameter);
		}
		// The parsed statement runs through the CoreConnection, which returns its rows as a
		// ResultTable.
		return core().select(SqlReader.parse(sql), parameters, 0);
	}

	/**
	 * The names of the tables (sys_tables) that match the pattern, sorted.
	 */
	private List<String> tableNames(String tableNamePattern) throws SQLException {
		List<String> names = new ArrayList<String>();
		// Every table is fetched and the pattern is applied here; a row with a null name is
		// skipped.
		for (Object[] row : query("SELECT TableName FROM sys_tables").rows) {
			if (row[0] != null && matches(tableNamePattern, row[0].toString())) {
				names.add(row[0].toString());
			}
		}
		// Sorting ignores case, so orders, Accounts and Bills come back as Accounts, Bills,
		// orders.
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	/**
	 * The tables of sys_tables (whose list the Tables setting can fix), all of type TABLE.
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		ResultTable result = new ResultTable(TABLES);
		// A null types array means all types. Otherwise the array must contain exactly TABLE, so
		// an array holding only table or VIEW yields no rows.
		if (types == null || Arrays.asList(types).contains("TABLE")) {
			for (String name : tableNames(tableNamePattern)) {
				// Only TABLE_NAME and TABLE_TYPE are filled, since the service has no catalogs or
				// schemas.
				result.addRow(null, null, name, "TABLE", null, null, null, null, null, null);
			}
		}
		return result.toResultSet();
	}

	/**
	 * The columns of sys_tablecolumns (found by RowScanDepth rows, typed by TypeDetectionScheme) of
	 * each matching table.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		ResultTable result = new ResultTable(COLUMNS);
		// A name with no % or _ is used as it is, without checking sys_tables, so its case is
		// passed on unchanged. A null pattern, or one with a wildcard, lists the matching tables
		// first. A literal name that contains _ goes the pattern way, where it still matches
		// itself.
		boolean pattern = tableNamePattern == null || tableNamePattern.contains("%") || tableNamePattern.contains("_");
		for (String table : pattern ? tableNames(tableNamePattern) : Collections.singletonList(tableNamePattern)) {
			// One sys_tablecolumns query per table, with the table name bound as @p1.
			ResultTable columns = query("SELECT ColumnName, SystemDataType, IsNullable, description FROM sys_tablecolumns WHERE TableName = ?", table);
			int position = 0;
			for (Object[] column : columns.rows) {
				// Counted before the column filter, so ORDINAL_POSITION stays the column's place
				// in the table. With columns A, B and C and the pattern C, the single row has
				// position 3.
				position++;
				String name = String.valueOf(column[0]);
				if (!matches(columnNamePattern, name)) {
					continue;
				}
				// A missing type counts as string; the name is lower-cased so it can be looked up
				// in TYPES.
				String type = column[1] == null ? "string" : column[1].toString().toLowerCase(Locale.ROOT);
				int sqlType = ResultTable.sqlType(type);
				int at = Arrays.asList(TYPES).indexOf(type);
				// A type not in TYPES gets 255. For example, datetime is at index 5 and gets 23.
				int size = at < 0 ? 255 : PRECISIONS[at];
				// A column is nullable unless its IsNullable value reads false in any case. A null
				// value becomes the text null and so counts as nullable.
				boolean nullable = !"false".equalsIgnoreCase(String.valueOf(column[2]));
				// DECIMAL_DIGITS is 15 only for DOUBLE, NUM_PREC_RADIX is 10 for every type but
				// VARCHAR, and CHAR_OCTET_LENGTH repeats the size only for VARCHAR. REMARKS is the
				// column's description, and no column is reported as auto-increment or generated.
				result.addRow(null, null, table, name, sqlType, type, size, null, sqlType == Types.DOUBLE ? 15 : null, sqlType == Types.VARCHAR ? null : 10,
						nullable ? columnNullable : columnNoNulls, column[3], null, null, null, sqlType == Types.VARCHAR ? size : null, position,
						nullable ? "YES" : "NO", null, null, null, null, "NO", "NO");
			}
		}
		return result.toResultSet();
	}

	/**
	 * The key columns (IsKey) of sys_tablecolumns: PartitionKey, then RowKey.
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		ResultTable result = new ResultTable(PRIMARY_KEYS);
		int sequence = 0;
		// The table name is used as given, not as a pattern.
		for (Object[] column : query("SELECT ColumnName, IsKey FROM sys_tablecolumns WHERE TableName = ?", table).rows) {
			// IsKey may come back as a Boolean or as text; either true form counts.
			if (Boolean.TRUE.equals(column[1]) || "true".equalsIgnoreCase(String.valueOf(column[1]))) {
				// KEY_SEQ counts 1, 2 and so on in the order the rows arrive; PK_NAME is left
				// null.
				result.addRow(null, null, table, column[0], ++sequence, null);
			}
		}
		return result.toResultSet();
	}

	/**
	 * The procedures: the built-in .RSB resources and the .rsb scripts of the Location folder.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		ResultTable result = new ResultTable(PROCEDURES);
		// Names are filtered here. Each one is reported as returning a result and serves as its
		// own SPECIFIC_NAME.
		for (String name : core().procedureNames()) {
			if (matches(procedureNamePattern, name)) {
				result.addRow(null, null, name, null, null, null, null, procedureReturnsResult, name);
			}
		}
		return result.toResultSet();
	}

	/**
	 * The inputs and outputs each procedure declares, all strings.
	 */
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		ResultTable result = new ResultTable(PROCEDURE_COLUMNS);
		for (String name : core().procedureNames()) {
			if (!matches(procedureNamePattern, name)) {
				continue;
			}
			// The script text is looked up by name with the .rsb extension; its input elements are
			// read first, then its output elements.
			String script = core().findScript(name, ".rsb");
			// The position is shared by inputs and outputs and counted before the column filter.
			// With two inputs and one output, the output has position 3.
			int position = 0;
			for (String element : new String[] { "input", "output" }) {
				for (String[] column : CoreConnection.scriptColumns(script, element, new ArrayList<SchemaColumn>())) {
					position++;
					if (matches(columnNamePattern, column[0])) {
						// Inputs are procedureColumnIn and outputs procedureColumnResult; every
						// column is a nullable 255-character string.
						result.addRow(null, null, name, column[0], element.equals("input") ? procedureColumnIn : procedureColumnResult, Types.VARCHAR, "string",
								255, 255, null, null, procedureNullable, null, null, null, null, 255, position, "YES", name);
					}
				}
			}
		}
		return result.toResultSet();
	}

	public ResultSet getTableTypes() throws SQLException {
		// One row, TABLE, the only type getTables reports.
		ResultTable result = new ResultTable("TABLE_TYPE");
		result.addRow("TABLE");
		return result.toResultSet();
	}

	public ResultSet getTypeInfo() throws SQLException {
		ResultTable result = new ResultTable(TYPE_INFO);
		// One row per entry of TYPES, in that order, with the precision taken from PRECISIONS.
		for (int i = 0; i < TYPES.length; i++) {
			int sqlType = ResultTable.sqlType(TYPES[i]);
			boolean text = sqlType == Types.VARCHAR;
			// Text types get quote prefix and suffix, case sensitivity and full search; the others
			// get only basic predicates and radix 10. UNSIGNED_ATTRIBUTE is false for a non-text
			// type that maps to neither BOOLEAN nor TIMESTAMP, and null otherwise.
			result.addRow(TYPES[i], sqlType, PRECISIONS[i], text ? "'" : null, text ? "'" : null, null, typeNullable, text, text ? typeSearchable : typePredBasic,
					!text && sqlType != Types.BOOLEAN && sqlType != Types.TIMESTAMP ? false : null, false, false, TYPES[i], 0, 0, null, null, text ? null : 10);
		}
		return result.toResultSet();
	}

	// The service has no catalogs, schemas, privileges, indexes, foreign keys, user types or
	// functions of its own to list: these answer with no rows.
	public ResultSet getSchemas() throws SQLException { return empty("TABLE_SCHEM", "TABLE_CATALOG"); }
	/**
	 * Catalog and pattern are ignored; the result is the same empty set.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { return getSchemas(); }
	public ResultSet getCatalogs() throws SQLException { return empty("TABLE_CAT"); }
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE"); }
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE"); }
	/**
	 * No best row identifier or version columns are listed; the key columns are available from
	 * getPrimaryKeys.
	 */
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { return empty("SCOPE|integer", "COLUMN_NAME", "DATA_TYPE|integer", "TYPE_NAME", "COLUMN_SIZE|integer", "BUFFER_LENGTH|integer", "DECIMAL_DIGITS|integer", "PSEUDO_COLUMN|integer"); }
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { return empty("SCOPE|integer", "COLUMN_NAME", "DATA_TYPE|integer", "TYPE_NAME", "COLUMN_SIZE|integer", "BUFFER_LENGTH|integer", "DECIMAL_DIGITS|integer", "PSEUDO_COLUMN|integer"); }
	/**
	 * All three key queries share the KEYS layout and answer with no rows.
	 */
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { return empty(KEYS); }
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { return empty(KEYS); }
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { return empty(KEYS); }
	/**
	 * No indexes are listed, whatever the unique and approximate flags.
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException { return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE|boolean", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE|integer", "ORDINAL_POSITION|integer", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY|long", "PAGES|long", "FILTER_CONDITION"); }
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "CLASS_NAME", "DATA_TYPE|integer", "REMARKS", "BASE_TYPE|integer"); }
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SUPERTYPE_CAT", "SUPERTYPE_SCHEM", "SUPERTYPE_NAME"); }
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "SUPERTABLE_NAME"); }
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME", "DATA_TYPE|integer", "ATTR_TYPE_NAME", "ATTR_SIZE|integer", "DECIMAL_DIGITS|integer", "NUM_PREC_RADIX|integer", "NULLABLE|integer", "REMARKS", "ATTR_DEF", "SQL_DATA_TYPE|integer", "SQL_DATETIME_SUB|integer", "CHAR_OCTET_LENGTH|integer", "ORDINAL_POSITION|integer", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE|integer"); }
	/**
	 * No client info properties are declared.
	 */
	public ResultSet getClientInfoProperties() throws SQLException { return empty("NAME", "MAX_LEN|integer", "DEFAULT_VALUE", "DESCRIPTION"); }
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { return empty("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "REMARKS", "FUNCTION_TYPE|integer", "SPECIFIC_NAME"); }
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { return empty("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "COLUMN_NAME", "COLUMN_TYPE|integer", "DATA_TYPE|integer", "TYPE_NAME", "PRECISION|integer", "LENGTH|integer", "SCALE|integer", "RADIX|integer", "NULLABLE|integer", "REMARKS", "CHAR_OCTET_LENGTH|integer", "ORDINAL_POSITION|integer", "IS_NULLABLE", "SPECIFIC_NAME"); }
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE|integer", "COLUMN_SIZE|integer", "DECIMAL_DIGITS|integer", "NUM_PREC_RADIX|integer", "COLUMN_USAGE", "REMARKS", "CHAR_OCTET_LENGTH|integer", "IS_NULLABLE"); }

	/**
	 * This is declared after the methods that use it. That is legal, because a static field is set
	 * when the class is initialised, before any instance method can run.
	 */
	private static final String[] KEYS = { "PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_CAT", "FKTABLE_SCHEM", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ|integer", "UPDATE_RULE|integer", "DELETE_RULE|integer", "FK_NAME", "PK_NAME", "DEFERRABILITY|integer" };
}
