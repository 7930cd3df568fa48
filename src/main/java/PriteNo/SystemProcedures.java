package PriteNo;

import java.sql.DatabaseMetaData;
import java.util.Properties;

/**
 * The catalog system procedures the TDS server answers: their names and the builders of their
 * result rows.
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

	static ResultRows serverInfo(Properties properties) {
		throw new UnsupportedOperationException("TDS server: " + SERVER_INFO + " rows");
	}

	static ResultRows listDatabases() {
		throw new UnsupportedOperationException("TDS server: " + DATABASES + " rows");
	}

	static ResultRows listTableTypes() {
		throw new UnsupportedOperationException("TDS server: " + TABLE_TYPES + " rows");
	}

	static ResultRows datatypeInfo() {
		throw new UnsupportedOperationException("TDS server: " + DATATYPE_INFO + " rows");
	}

	static ResultRows listCatalogs(ProcedureParameter[] params) {
		throw new UnsupportedOperationException("TDS server: " + CATALOGS + " rows");
	}

	static ResultRows listSchemas() {
		throw new UnsupportedOperationException("TDS server: " + SCHEMAS + " rows");
	}

	static ResultRows listTables(Catalog catalog, ProcedureParameter[] params, Properties settings, ProcedureName procedure) {
		throw new UnsupportedOperationException("TDS server: " + TABLES + " rows");
	}

	static ResultRows listColumns(Catalog catalog, ProcedureParameter[] params, Properties settings, ProcedureName procedure) {
		throw new UnsupportedOperationException("TDS server: " + COLUMNS + " rows");
	}

	static ResultRows primaryKeys(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) {
		throw new UnsupportedOperationException("TDS server: " + PRIMARY_KEYS + " rows");
	}

	static ResultRows foreignKeys(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) {
		throw new UnsupportedOperationException("TDS server: " + FOREIGN_KEYS + " rows");
	}

	static ResultRows statistics(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) {
		throw new UnsupportedOperationException("TDS server: " + STATISTICS + " rows");
	}

	static ResultRows specialColumns(Catalog catalog, ProcedureParameter[] params, ProcedureName procedure) {
		throw new UnsupportedOperationException("TDS server: " + SPECIAL_COLUMNS + " rows");
	}

	static ResultRows storedProcedures(Catalog catalog, DatabaseMetaData metadata, ProcedureParameter[] params, ProcedureName procedure) {
		throw new UnsupportedOperationException("TDS server: " + STORED_PROCEDURES + " rows");
	}

	static ResultRows procedureColumns(Catalog catalog, DatabaseMetaData metadata, ProcedureParameter[] params, ProcedureName procedure) {
		throw new UnsupportedOperationException("TDS server: " + PROCEDURE_COLUMNS + " rows");
	}
}
