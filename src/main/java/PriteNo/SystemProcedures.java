package PriteNo;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The catalog system procedures the TDS server answers: their names and the builders of their
 * result rows, which are the driver's metadata under the procedures' column names.
 */
class SystemProcedures {

	static final String SERVER_INFO = "sp_server_info";
	static final String DATABASES = "sp_databases";
	static final String TABLE_TYPES = "sp_table_types";
	static final String DATATYPE_INFO = "sp_datatype_info";
	static final String CATALOGS = "sp_catalogs";
	static final String SCHEMAS = "sp_schemata";
	static final String CURSOR_CLOSE = "sp_cursorclose";
	static final String UNPREPARE = "sp_unprepare";
	static final String RESET_CONNECTION = "sp_reset_connection";
	static final String TABLES = "sp_tables";
	static final String COLUMNS = "sp_columns";
	static final String PRIMARY_KEYS = "sp_pkeys";
	static final String FOREIGN_KEYS = "sp_fkeys";
	static final String STATISTICS = "sp_statistics";
	static final String SPECIAL_COLUMNS = "sp_special_columns";
	static final String STORED_PROCEDURES = "sp_stored_procedures";
	static final String PROCEDURE_COLUMNS = "sp_sproc_columns";

	private static final String[] NAMES = { SERVER_INFO, DATABASES, TABLE_TYPES, DATATYPE_INFO, CATALOGS, SCHEMAS,
			CURSOR_CLOSE, UNPREPARE, RESET_CONNECTION, TABLES, COLUMNS, PRIMARY_KEYS, FOREIGN_KEYS, STATISTICS,
			SPECIAL_COLUMNS, STORED_PROCEDURES, PROCEDURE_COLUMNS };

	/** The attributes sp_server_info reports, by id; ServerContext.properties holds their values. */
	static final String[] SERVER_ATTRIBUTES = { "1", "DBMS_NAME", "2", "DBMS_VER", "10", "OWNER_TERM", "11", "TABLE_TERM",
			"101", "QUALIFIER_TERM" };

	/**
	 * The name of a procedure as FunctionCallExecutor knows it: a versioned name of a catalog
	 * procedure (sp_columns_100, sp_statistics_100 ...) is taken as the procedure itself; null for
	 * a procedure that is none of these.
	 */
	static String standardName(String name) {
		ProcedureName parsed;
		try {
			parsed = FunctionCall.parseName(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
		String base = parsed.name.replaceFirst("_(90|100)$", "");
		for (String known : NAMES)
			if (known.equalsIgnoreCase(base))
				return name.substring(0, name.length() - parsed.name.length()) + base;
		return null;
	}

	static ResultRows serverInfo(Properties properties) {
		ResultRows result = new ResultRows().column("ATTRIBUTE_ID", Types.INTEGER).column("ATTRIBUTE_NAME", Types.NVARCHAR)
				.column("ATTRIBUTE_VALUE", Types.NVARCHAR);
		for (int i = 0; i < SERVER_ATTRIBUTES.length; i += 2)
			result.add(Integer.valueOf(SERVER_ATTRIBUTES[i]), SERVER_ATTRIBUTES[i + 1], properties.getProperty(SERVER_ATTRIBUTES[i + 1]));
		return result;
	}

	static ResultRows listDatabases() {
		ResultRows result = new ResultRows().column("DATABASE_NAME", Types.NVARCHAR).column("DATABASE_SIZE", Types.INTEGER)
				.column("REMARKS", Types.NVARCHAR);
		for (Catalog catalog : ExecutionSession.current().catalogs.values())
			result.add(catalog.name, null, null);
		return result;
	}

	static ResultRows listTableTypes() throws RequestException {
		return rows(() -> metadata().getTableTypes(), "TABLE_TYPE");
	}

	static ResultRows datatypeInfo() throws RequestException {
		return rows(() -> metadata().getTypeInfo(), "TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX",
				"LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE", "MONEY",
				"AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB",
				"NUM_PREC_RADIX");
	}

	static ResultRows listCatalogs(ProcedureParameter[] params) throws RequestException {
		return rows(() -> metadata().getCatalogs(), "CATALOG_NAME", "DESCRIPTION");
	}

	static ResultRows listSchemas() throws RequestException {
		return rows(() -> metadata().getSchemas(), "TABLE_SCHEM", "TABLE_CATALOG");
	}

	/**
	 * sp_tables @table_name, @table_owner, @table_qualifier, @table_type (a list like
	 * "'TABLE','VIEW'").
	 */
	static ResultRows listTables(Catalog catalog, ProcedureParameter[] params, Properties settings, ProcedureName procedure) throws RequestException {
		String typeList = arg(params, 3, "table_type");
		List<String> list = new ArrayList<String>();
		if (typeList != null)
			for (String type : typeList.split(","))
				if (type.replace("'", "").trim().length() > 0)
					list.add(type.replace("'", "").trim());
		String[] types = typeList == null ? null : list.toArray(new String[0]);
		return rows(() -> catalog.metadata.getTables(catalog.driverCatalog(), arg(params, 1, "table_owner"),
				arg(params, 0, "table_name"), types), "TABLE_QUALIFIER", "TABLE_OWNER", "TABLE_NAME", "TABLE_TYPE", "REMARKS");
	}

	/**
	 * sp_columns @table_name, @table_owner, @table_qualifier, @column_name.
	 */
	static ResultRows listColumns(Catalog catalog, ProcedureParameter[] params, Properties settings, ProcedureName procedure) throws RequestException {
		return rows(() -> catalog.metadata.getColumns(catalog.driverCatalog(), arg(params, 1, "table_owner"),
				arg(params, 0, "table_name"), arg(params, 3, "column_name")), "TABLE_QUALIFIER", "TABLE_OWNER", "TABLE_NAME",
				"COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS",
				"COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE")
				.nullColumn("SS_DATA_TYPE", Types.SMALLINT);
	}

	/**
	 * sp_pkeys @table_name, @table_owner, @table_qualifier.
	 */
	static ResultRows primaryKeys(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		return rows(() -> catalog.metadata.getPrimaryKeys(catalog.driverCatalog(), arg(params, 1, "table_owner"),
				arg(params, 0, "table_name")), "TABLE_QUALIFIER", "TABLE_OWNER", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ",
				"PK_NAME");
	}

	/**
	 * sp_fkeys @pktable_name, @pktable_owner, @pktable_qualifier, @fktable_name, @fktable_owner,
	 * @fktable_qualifier: the keys between the two tables, or those of the one named.
	 */
	static ResultRows foreignKeys(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		String pkTable = arg(params, 0, "pktable_name");
		String fkTable = arg(params, 3, "fktable_name");
		String pkOwner = arg(params, 1, "pktable_owner");
		String fkOwner = arg(params, 4, "fktable_owner");
		String cat = catalog.driverCatalog();
		return rows(() -> pkTable != null && fkTable != null ? catalog.metadata.getCrossReference(cat, pkOwner, pkTable, cat, fkOwner, fkTable)
				: pkTable != null ? catalog.metadata.getExportedKeys(cat, pkOwner, pkTable)
						: catalog.metadata.getImportedKeys(cat, fkOwner, fkTable),
				"PKTABLE_QUALIFIER", "PKTABLE_OWNER", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_QUALIFIER", "FKTABLE_OWNER",
				"FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "UPDATE_RULE", "DELETE_RULE", "FK_NAME", "PK_NAME", "DEFERRABILITY");
	}

	/**
	 * sp_statistics @table_name, @table_owner, @table_qualifier, @index_name, @is_unique ('Y'
	 * for unique indexes only), @accuracy ('E' for exact).
	 */
	static ResultRows statistics(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		return rows(() -> catalog.metadata.getIndexInfo(catalog.driverCatalog(), arg(params, 1, "table_owner"),
				arg(params, 0, "table_name"), "Y".equalsIgnoreCase(arg(params, 4, "is_unique")),
				!"E".equalsIgnoreCase(arg(params, 5, "accuracy"))), "TABLE_QUALIFIER", "TABLE_OWNER", "TABLE_NAME",
				"NON_UNIQUE", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE", "SEQ_IN_INDEX", "COLUMN_NAME", "COLLATION",
				"CARDINALITY", "PAGES", "FILTER_CONDITION");
	}

	/**
	 * sp_special_columns @table_name, @table_owner, @qualifier, @col_type ('R' the best row
	 * identifier, 'V' the version columns), @scope ('C' current row, 'T' transaction), @nullable
	 * ('U' with nullable columns, 'O' without).
	 */
	static ResultRows specialColumns(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		String owner = arg(params, 1, "table_owner");
		String table = arg(params, 0, "table_name");
		return rows(() -> "V".equalsIgnoreCase(arg(params, 3, "col_type"))
				? catalog.metadata.getVersionColumns(catalog.driverCatalog(), owner, table)
				: catalog.metadata.getBestRowIdentifier(catalog.driverCatalog(), owner, table,
						"T".equalsIgnoreCase(arg(params, 4, "scope")) ? DatabaseMetaData.bestRowTransaction
								: DatabaseMetaData.bestRowTemporary,
						!"O".equalsIgnoreCase(arg(params, 5, "nullable"))),
				"SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "PSEUDO_COLUMN");
	}

	/**
	 * sp_stored_procedures @sp_name, @sp_owner, @sp_qualifier.
	 */
	static ResultRows storedProcedures(Catalog catalog, DatabaseMetaData metadata, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		return rows(() -> metadata.getProcedures(catalog.driverCatalog(), arg(params, 1, "sp_owner"), arg(params, 0, "sp_name")),
				"PROCEDURE_QUALIFIER", "PROCEDURE_OWNER", "PROCEDURE_NAME", "NUM_INPUT_PARAMS", "NUM_OUTPUT_PARAMS",
				"NUM_RESULT_SETS", "REMARKS", "PROCEDURE_TYPE");
	}

	/**
	 * sp_sproc_columns @procedure_name, @procedure_owner, @procedure_qualifier, @column_name.
	 */
	static ResultRows procedureColumns(Catalog catalog, DatabaseMetaData metadata, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		ResultRows result = rows(() -> metadata.getProcedureColumns(catalog.driverCatalog(), arg(params, 1, "procedure_owner"),
				arg(params, 0, "procedure_name"), arg(params, 3, "column_name")), "PROCEDURE_QUALIFIER", "PROCEDURE_OWNER",
				"PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX",
				"NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH",
				"ORDINAL_POSITION", "IS_NULLABLE").nullColumn("SS_DATA_TYPE", Types.SMALLINT);
		// As SQL Server gives them: a procedure's rows start with its @RETURN_VALUE (type 5, int),
		// and a parameter's name starts with '@'. A client finds a named parameter by that name and
		// takes its position in the list as the parameter's index. Result columns (type 3) keep
		// their names.
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] row : result.rows) {
			if (rows.isEmpty() || !row[2].equals(rows.get(rows.size() - 1)[2])) {
				Object[] returnValue = new Object[row.length];
				System.arraycopy(row, 0, returnValue, 0, 3);
				returnValue[3] = "@RETURN_VALUE";
				returnValue[4] = 5L;
				returnValue[5] = (long) Types.INTEGER;
				returnValue[6] = "int";
				returnValue[17] = 0L;
				rows.add(returnValue);
			}
			if (!Long.valueOf(3).equals(row[4]))
				row[3] = "@" + row[3];
			rows.add(row);
		}
		result.rows.clear();
		result.rows.addAll(rows);
		return result;
	}

	/**
	 * A parameter's value: the one named (with or without '@', in any case), else the unnamed one
	 * at the position; null when absent or NULL.
	 */
	static String arg(ProcedureParameter[] params, int position, String name) {
		if (params == null)
			return null;
		for (ProcedureParameter p : params)
			if (p.name != null && p.name.replace("@", "").equalsIgnoreCase(name))
				return p.value;
		if (position < params.length && (params[position].name == null || params[position].name.length() == 0))
			return params[position].value;
		return null;
	}

	private static DatabaseMetaData metadata() {
		return ExecutionSession.current().context.metadata;
	}

	/** A listing of the driver's metadata. */
	private interface Listing {
		ResultSet get() throws SQLException;
	}

	/**
	 * The rows of a listing under the procedure's column names; a failure of the driver is the
	 * request's error.
	 */
	private static ResultRows rows(Listing listing, String... columnNames) throws RequestException {
		try {
			return ResultRows.from(listing.get(), columnNames);
		} catch (SQLException e) {
			throw new RequestException(16, e.getMessage());
		}
	}
}
