package PriteNo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * DatabaseMetaData of the driver. The plain answers describe the table service behind a simple SQL
 * dialect without transactions, joins, grouping or sorting; a subclass supplies the product name
 * and versions. The answers given as result sets need the SQL layer and are not written yet.
 */
public abstract class BaseDatabaseMetaData implements DatabaseMetaData {
	private BaseConnection connection;

	public BaseDatabaseMetaData(BaseConnection connection) {
		this.connection = connection;
	}

	private static UnsupportedOperationException needsSqlLayer(String method) {
		return new UnsupportedOperationException("DatabaseMetaData." + method + ": the result sets of the SQL layer are not written yet.");
	}

	public Connection getConnection() throws SQLException { return connection; }
	public String getURL() throws SQLException { return connection.internalConnection.connectionUrl; }
	public String getUserName() throws SQLException { return connection.internalConnection.getSetting("Account"); }
	public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
	public String getDriverName() throws SQLException { return getDatabaseProductName(); }

	/** The first number of getDatabaseProductVersion. */
	public int getDatabaseMajorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[0]); }
	/** The second number of getDatabaseProductVersion. */
	public int getDatabaseMinorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[1]); }
	public int getJDBCMajorVersion() throws SQLException { return 4; }
	public int getJDBCMinorVersion() throws SQLException { return 2; }
	public int getSQLStateType() throws SQLException { return DatabaseMetaData.sqlStateSQL; }

	public boolean allProceduresAreCallable() throws SQLException { return false; }
	public boolean allTablesAreSelectable() throws SQLException { return true; }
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

	/** A space: quoted identifiers are not supported. */
	public String getIdentifierQuoteString() throws SQLException { return " "; }
	public String getSQLKeywords() throws SQLException { return "EXEC,LIMIT"; }
	public String getNumericFunctions() throws SQLException { return ""; }
	public String getStringFunctions() throws SQLException { return "ASCII,LTRIM"; }
	public String getSystemFunctions() throws SQLException { return ""; }
	public String getTimeDateFunctions() throws SQLException { return "CURRENT_TIMESTAMP"; }
	public String getSearchStringEscape() throws SQLException { return ""; }
	public String getExtraNameCharacters() throws SQLException { return ""; }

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

	public String getSchemaTerm() throws SQLException { return "schema"; }
	public String getProcedureTerm() throws SQLException { return "procedure"; }
	public String getCatalogTerm() throws SQLException { return "catalog"; }
	public boolean isCatalogAtStart() throws SQLException { return true; }
	public String getCatalogSeparator() throws SQLException { return "."; }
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
	public boolean supportsStoredProcedures() throws SQLException { return true; }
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
	public int getMaxTablesInSelect() throws SQLException { return 1; }
	public int getMaxUserNameLength() throws SQLException { return 0; }

	public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_NONE; }
	public boolean supportsTransactions() throws SQLException { return false; }
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return level == Connection.TRANSACTION_NONE; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }

	// Result sets: forward-only or scroll-insensitive, read-only, as BaseConnection accepts them.
	public boolean supportsResultSetType(int type) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE; }
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY; }
	public boolean supportsResultSetHoldability(int holdability) throws SQLException { return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT || holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	public int getResultSetHoldability() throws SQLException { return connection.getHoldability(); }
	public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean updatesAreDetected(int type) throws SQLException { return false; }
	public boolean deletesAreDetected(int type) throws SQLException { return false; }
	public boolean insertsAreDetected(int type) throws SQLException { return false; }

	public boolean supportsBatchUpdates() throws SQLException { return false; }
	public boolean supportsSavepoints() throws SQLException { return false; }
	public boolean supportsNamedParameters() throws SQLException { return false; }
	public boolean supportsMultipleOpenResults() throws SQLException { return false; }
	public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
	public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
	public boolean locatorsUpdateCopy() throws SQLException { return false; }
	public boolean supportsStatementPooling() throws SQLException { return false; }
	public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException { throw needsSqlLayer("getProcedures"); }
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException { throw needsSqlLayer("getProcedureColumns"); }
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException { throw needsSqlLayer("getTables"); }
	public ResultSet getSchemas() throws SQLException { throw needsSqlLayer("getSchemas"); }
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { throw needsSqlLayer("getSchemas"); }
	public ResultSet getCatalogs() throws SQLException { throw needsSqlLayer("getCatalogs"); }
	public ResultSet getTableTypes() throws SQLException { throw needsSqlLayer("getTableTypes"); }
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw needsSqlLayer("getColumns"); }
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { throw needsSqlLayer("getColumnPrivileges"); }
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw needsSqlLayer("getTablePrivileges"); }
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { throw needsSqlLayer("getBestRowIdentifier"); }
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { throw needsSqlLayer("getVersionColumns"); }
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException { throw needsSqlLayer("getPrimaryKeys"); }
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { throw needsSqlLayer("getImportedKeys"); }
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { throw needsSqlLayer("getExportedKeys"); }
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { throw needsSqlLayer("getCrossReference"); }
	public ResultSet getTypeInfo() throws SQLException { throw needsSqlLayer("getTypeInfo"); }
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException { throw needsSqlLayer("getIndexInfo"); }
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { throw needsSqlLayer("getUDTs"); }
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw needsSqlLayer("getSuperTypes"); }
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw needsSqlLayer("getSuperTables"); }
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw needsSqlLayer("getAttributes"); }
	public ResultSet getClientInfoProperties() throws SQLException { throw needsSqlLayer("getClientInfoProperties"); }
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw needsSqlLayer("getFunctions"); }
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw needsSqlLayer("getFunctionColumns"); }
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw needsSqlLayer("getPseudoColumns"); }

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new DriverException("Not a wrapper for " + iface.getName() + ".");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
