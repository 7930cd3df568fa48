package PriteNo;

/**
 * Runs server-level and catalog-level system procedures and streams their result rows back to the
 * session.
 */
class FunctionCallExecutor extends ProcedureHandler {

    private ServerContext context = null;

    public FunctionCallExecutor(ServerContext context) {
        this.context = context;
    }

    @Override
    public void execute(ExecutionSession peExecutionSession, FunctionCall function,
            Object[] paramTable) throws RequestException {
        ProcedureName pddt;
        try {
            pddt = FunctionCall.parseName(function.getName());
        } catch (Exception eX) {
            // An unparsable name is reported with error class 16.
            throw new RequestException(16, CoreException.describe(eX));
        }
        // A missing or empty database falls back to the context default.
        if (pddt.database == null || pddt.database.length() <= 0) {
            pddt.database = this.context.defaultDatabase;
        }
        ResultRows result = null;
        // These procedures need no catalog and are answered before any catalog lookup.
        if (pddt.matches(null, null, SystemProcedures.SERVER_INFO))
            result = SystemProcedures.serverInfo(this.context.properties);
        else if (pddt.matches(null, null, SystemProcedures.DATABASES))
            result = SystemProcedures.listDatabases();
        else if (pddt.matches(null, null, SystemProcedures.TABLE_TYPES))
            result = SystemProcedures.listTableTypes();
        else if (pddt.matches(null, null, SystemProcedures.DATATYPE_INFO))
            result = SystemProcedures.datatypeInfo();
        else if (pddt.matches(null, null, SystemProcedures.CATALOGS))
            result = SystemProcedures.listCatalogs((ProcedureParameter[]) paramTable);
        else if (pddt.matches(null, null, SystemProcedures.SCHEMAS))
            result = SystemProcedures.listSchemas();
        else if (pddt.matches(null, null, SystemProcedures.CURSOR_CLOSE)
                || pddt.matches(null, null, SystemProcedures.UNPREPARE)
                || pddt.matches(null, null, SystemProcedures.RESET_CONNECTION))
            // these procedures produce no result rows
            ;

        else {
            Catalog peProcedure = null;
            // Reached only when both the parsed name and the default lack a database.
            if (pddt.database == null) {
                throw new RequestException(16, Messages.NO_DATABASE);
            }

            try {
                // The catalog is resolved only for the procedures below, so a lookup failure
                // cannot affect the branches above.
                peProcedure = peExecutionSession.getCatalog(pddt.database);
            } catch (Exception eX) {
                throw new RequestException(16, CoreException.describe(eX));
            }

            if (pddt.matches(null, null, SystemProcedures.TABLES))
                result = SystemProcedures.listTables(peProcedure, (ProcedureParameter[]) paramTable, this.context.settings, pddt);
            else if (pddt.matches(null, null, SystemProcedures.COLUMNS))
                result = SystemProcedures.listColumns(peProcedure, (ProcedureParameter[]) paramTable, this.context.settings, pddt);
            else if (pddt.matches(null, null, SystemProcedures.PRIMARY_KEYS))
                result = SystemProcedures.primaryKeys(peProcedure, (ProcedureParameter[]) paramTable, pddt);
            else if (pddt.matches(null, null, SystemProcedures.FOREIGN_KEYS))
                result = SystemProcedures.foreignKeys(peProcedure, (ProcedureParameter[]) paramTable, pddt);
            else if (pddt.matches(null, null, SystemProcedures.STATISTICS))
                result = SystemProcedures.statistics(peProcedure, (ProcedureParameter[]) paramTable, pddt);
            else if (pddt.matches(null, null, SystemProcedures.SPECIAL_COLUMNS))
                result = SystemProcedures.specialColumns(peProcedure, (ProcedureParameter[]) paramTable, pddt);
            else if (pddt.matches(null, null, SystemProcedures.STORED_PROCEDURES))
                result = SystemProcedures.storedProcedures(peProcedure, this.context.metadata, (ProcedureParameter[]) paramTable, pddt);
            else if (pddt.matches(null, null, SystemProcedures.PROCEDURE_COLUMNS))
                result = SystemProcedures.procedureColumns(peProcedure, this.context.metadata, (ProcedureParameter[]) paramTable, pddt);
            else
                throw new RequestException(11, Messages.unsupportedProcedure(pddt.name));
        }

        ResponseBuffer peSetData = new ResponseBuffer();
        int rowCount = 0;
        // No result means a row count of 0.
        if (result != null) {
            rowCount = this.writeResult(peExecutionSession, result, peSetData, true);
        }

        // An aborted session gets no done tokens.
        if (!peExecutionSession.isAborted()) {

            this.writeDone(peExecutionSession, peSetData, (short) 224, rowCount);
        }

    }

    @Override
    protected void writeDone(ExecutionSession peExecutionSession, ResponseBuffer peSetData, short commandType, int stmtCounter) throws RequestException {
        // Rows already buffered are sent as a non-final packet before the done-in-proc token that
        // carries the row count.
        if (stmtCounter != 0) {
            this.sendPacket(peExecutionSession, (short) 4, peSetData, false);
            ResponseTokens.writeDoneInProc(peSetData, this.context.protocolVersion, (short) 17, (short) 193, stmtCounter);
        }

        // Return status 0 and the done-proc token are always written, with or without rows.
        ResponseTokens.writeReturnStatus(peSetData, 0);
        ResponseTokens.writeDoneProc(peSetData, this.context.protocolVersion, (short) 0, (short) 224, 0L);

        // The final packet carries the remaining tokens and ends the response.
        this.sendPacket(peExecutionSession, (short) 4, peSetData, true);
    }

}
