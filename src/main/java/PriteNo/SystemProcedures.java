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
		try {
			return ResultRows.from(metadata().getTableTypes(), "TABLE_TYPE");
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	static ResultRows datatypeInfo() throws RequestException {
		try {
			return ResultRows.from(metadata().getTypeInfo(), "TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX",
					"LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE", "MONEY",
					"AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB",
					"NUM_PREC_RADIX");
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	static ResultRows listCatalogs(ProcedureParameter[] params) throws RequestException {
		try {
			return ResultRows.from(metadata().getCatalogs(), "CATALOG_NAME", "DESCRIPTION");
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	static ResultRows listSchemas() throws RequestException {
		try {
			return ResultRows.from(metadata().getSchemas(), "TABLE_SCHEM", "TABLE_CATALOG");
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * sp_tables @table_name, @table_owner, @table_qualifier, @table_type (a list like
	 * "'TABLE','VIEW'").
	 */
	static ResultRows listTables(Catalog catalog, ProcedureParameter[] params, Properties settings, ProcedureName procedure) throws RequestException {
		String typeList = arg(params, 3, "table_type");
		String[] types = null;
		if (typeList != null) {
			List<String> list = new ArrayList<String>();
			for (String type : typeList.split(","))
				if (type.replace("'", "").trim().length() > 0)
					list.add(type.replace("'", "").trim());
			types = list.toArray(new String[0]);
		}
		try {
			return ResultRows.from(catalog.metadata.getTables(catalog.driverCatalog(), arg(params, 1, "table_owner"),
					arg(params, 0, "table_name"), types), "TABLE_QUALIFIER", "TABLE_OWNER", "TABLE_NAME", "TABLE_TYPE", "REMARKS");
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * sp_columns @table_name, @table_owner, @table_qualifier, @column_name.
	 */
	static ResultRows listColumns(Catalog catalog, ProcedureParameter[] params, Properties settings, ProcedureName procedure) throws RequestException {
		try {
			return ResultRows.from(catalog.metadata.getColumns(catalog.driverCatalog(), arg(params, 1, "table_owner"),
					arg(params, 0, "table_name"), arg(params, 3, "column_name")), "TABLE_QUALIFIER", "TABLE_OWNER", "TABLE_NAME",
					"COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS",
					"COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE")
					.nullColumn("SS_DATA_TYPE", Types.SMALLINT);
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * sp_pkeys @table_name, @table_owner, @table_qualifier.
	 */
	static ResultRows primaryKeys(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		try {
			return ResultRows.from(catalog.metadata.getPrimaryKeys(catalog.driverCatalog(), arg(params, 1, "table_owner"),
					arg(params, 0, "table_name")), "TABLE_QUALIFIER", "TABLE_OWNER", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ",
					"PK_NAME");
		} catch (SQLException e) {
			throw failure(e);
		}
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
		try {
			ResultSet rs = pkTable != null && fkTable != null ? catalog.metadata.getCrossReference(cat, pkOwner, pkTable, cat, fkOwner, fkTable)
					: pkTable != null ? catalog.metadata.getExportedKeys(cat, pkOwner, pkTable)
							: catalog.metadata.getImportedKeys(cat, fkOwner, fkTable);
			return ResultRows.from(rs, "PKTABLE_QUALIFIER", "PKTABLE_OWNER", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_QUALIFIER",
					"FKTABLE_OWNER", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "UPDATE_RULE", "DELETE_RULE", "FK_NAME", "PK_NAME",
					"DEFERRABILITY");
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * sp_statistics @table_name, @table_owner, @table_qualifier, @index_name, @is_unique ('Y'
	 * for unique indexes only), @accuracy ('E' for exact).
	 */
	static ResultRows statistics(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		try {
			return ResultRows.from(catalog.metadata.getIndexInfo(catalog.driverCatalog(), arg(params, 1, "table_owner"),
					arg(params, 0, "table_name"), "Y".equalsIgnoreCase(arg(params, 4, "is_unique")),
					!"E".equalsIgnoreCase(arg(params, 5, "accuracy"))), "TABLE_QUALIFIER", "TABLE_OWNER", "TABLE_NAME",
					"NON_UNIQUE", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE", "SEQ_IN_INDEX", "COLUMN_NAME", "COLLATION",
					"CARDINALITY", "PAGES", "FILTER_CONDITION");
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * sp_special_columns @table_name, @table_owner, @qualifier, @col_type ('R' the best row
	 * identifier, 'V' the version columns), @scope ('C' current row, 'T' transaction), @nullable
	 * ('U' with nullable columns, 'O' without).
	 */
	static ResultRows specialColumns(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		String owner = arg(params, 1, "table_owner");
		String table = arg(params, 0, "table_name");
		try {
			ResultSet rs = "V".equalsIgnoreCase(arg(params, 3, "col_type"))
					? catalog.metadata.getVersionColumns(catalog.driverCatalog(), owner, table)
					: catalog.metadata.getBestRowIdentifier(catalog.driverCatalog(), owner, table,
							"T".equalsIgnoreCase(arg(params, 4, "scope")) ? DatabaseMetaData.bestRowTransaction
									: DatabaseMetaData.bestRowTemporary,
							!"O".equalsIgnoreCase(arg(params, 5, "nullable")));
			return ResultRows.from(rs, "SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE",
					"PSEUDO_COLUMN");
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * sp_stored_procedures @sp_name, @sp_owner, @sp_qualifier.
	 */
	static ResultRows storedProcedures(Catalog catalog, DatabaseMetaData metadata, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		try {
			return ResultRows.from(metadata.getProcedures(catalog.driverCatalog(), arg(params, 1, "sp_owner"), arg(params, 0, "sp_name")),
					"PROCEDURE_QUALIFIER", "PROCEDURE_OWNER", "PROCEDURE_NAME", "NUM_INPUT_PARAMS", "NUM_OUTPUT_PARAMS",
					"NUM_RESULT_SETS", "REMARKS", "PROCEDURE_TYPE");
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * sp_sproc_columns @procedure_name, @procedure_owner, @procedure_qualifier, @column_name.
	 */
	static ResultRows procedureColumns(Catalog catalog, DatabaseMetaData metadata, ProcedureParameter[] params, ProcedureName procedure) throws RequestException {
		try {
			return ResultRows.from(metadata.getProcedureColumns(catalog.driverCatalog(), arg(params, 1, "procedure_owner"),
					arg(params, 0, "procedure_name"), arg(params, 3, "column_name")), "PROCEDURE_QUALIFIER", "PROCEDURE_OWNER",
					"PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX",
					"NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH",
					"ORDINAL_POSITION", "IS_NULLABLE").nullColumn("SS_DATA_TYPE", Types.SMALLINT);
		} catch (SQLException e) {
			throw failure(e);
		}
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

	private static RequestException failure(SQLException e) {
		return new RequestException(16, e.getMessage());
	}
}
