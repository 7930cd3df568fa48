/*
 * Executes a call to a named system procedure and writes its result as protocol response tokens.
 * execute parses the procedure name, fills in the default database and then dispatches. Server
 * info, databases, table types, datatypes, catalogs and schemas need no catalog. Cursor close,
 * unprepare and reset produce nothing. Every other procedure first looks up the catalog for its
 * database. Rows are written with writeResult, and writeDone then sends the completion tokens
 * unless the session was aborted.
 */
package PriteNo;

class FunctionCallExecutor extends ProcedureHandler {

    private ServerContext context = null;

    public FunctionCallExecutor(ServerContext context) {
        this.context = context;
    }

    @Override
    public void execute(ExecutionSession session, FunctionCall function,
            Object[] paramTable) throws RequestException {
        ProcedureName procedure;
        try {
            // A name that cannot be parsed is reported as a RequestException with code 16 and the
            // exception's description.
            procedure = FunctionCall.parseName(function.getName());
        } catch (Exception e) {
            throw new RequestException(16, CoreException.describe(e));
        }
        // A name with a null or empty database takes the server context's default database.
        if (procedure.database == null || procedure.database.length() <= 0) {
            procedure.database = this.context.defaultDatabase;
        }
        ResultRows result = null;
        // Checks run in order and the first match wins. result stays null for the three procedures
        // that produce no rows.
        if (procedure.matches(null, null, SystemProcedures.SERVER_INFO))
            result = SystemProcedures.serverInfo(this.context.properties);
        else if (procedure.matches(null, null, SystemProcedures.DATABASES))
            result = SystemProcedures.listDatabases();
        else if (procedure.matches(null, null, SystemProcedures.TABLE_TYPES))
            result = SystemProcedures.listTableTypes();
        else if (procedure.matches(null, null, SystemProcedures.DATATYPE_INFO))
            result = SystemProcedures.datatypeInfo();
        else if (procedure.matches(null, null, SystemProcedures.CATALOGS))
            result = SystemProcedures.listCatalogs((ProcedureParameter[]) paramTable);
        else if (procedure.matches(null, null, SystemProcedures.SCHEMAS))
            result = SystemProcedures.listSchemas();
        else if (procedure.matches(null, null, SystemProcedures.CURSOR_CLOSE)
                || procedure.matches(null, null, SystemProcedures.UNPREPARE)
                || procedure.matches(null, null, SystemProcedures.RESET_CONNECTION))
            // these procedures produce no result rows
            ;

        else {
            Catalog catalog = null;
            // The database can still be null here when the context has no default. That case fails
            // with code 16 before any catalog lookup.
            if (procedure.database == null) {
                throw new RequestException(16, Messages.NO_DATABASE);
            }

            try {
                catalog = session.getCatalog(procedure.database);
            } catch (Exception e) {
                throw new RequestException(16, CoreException.describe(e));
            }

            // Catalog procedures receive the looked-up catalog and the cast parameters. Any other
            // name fails with code 11 and the procedure name.
            if (procedure.matches(null, null, SystemProcedures.TABLES))
                result = SystemProcedures.listTables(catalog, (ProcedureParameter[]) paramTable, this.context.settings, procedure);
            else if (procedure.matches(null, null, SystemProcedures.COLUMNS))
                result = SystemProcedures.listColumns(catalog, (ProcedureParameter[]) paramTable, this.context.settings, procedure);
            else if (procedure.matches(null, null, SystemProcedures.PRIMARY_KEYS))
                result = SystemProcedures.primaryKeys(catalog, (ProcedureParameter[]) paramTable, procedure);
            else if (procedure.matches(null, null, SystemProcedures.FOREIGN_KEYS))
                result = SystemProcedures.foreignKeys(catalog, (ProcedureParameter[]) paramTable, procedure);
            else if (procedure.matches(null, null, SystemProcedures.STATISTICS))
                result = SystemProcedures.statistics(catalog, (ProcedureParameter[]) paramTable, procedure);
            else if (procedure.matches(null, null, SystemProcedures.SPECIAL_COLUMNS))
                result = SystemProcedures.specialColumns(catalog, (ProcedureParameter[]) paramTable, procedure);
            else if (procedure.matches(null, null, SystemProcedures.STORED_PROCEDURES))
                result = SystemProcedures.storedProcedures(catalog, this.context.metadata, (ProcedureParameter[]) paramTable, procedure);
            else if (procedure.matches(null, null, SystemProcedures.PROCEDURE_COLUMNS))
                result = SystemProcedures.procedureColumns(catalog, this.context.metadata, (ProcedureParameter[]) paramTable, procedure);
            else
                throw new RequestException(11, Messages.unsupportedProcedure(procedure.name));
        }

        ResponseBuffer buffer = new ResponseBuffer();
        int rowCount = 0;
        // With no result, rowCount stays 0, so writeDone sends only the return status and the
        // completion token.
        if (result != null) {
            rowCount = this.writeResult(session, result, buffer, true);
        }

        // An aborted session gets no completion tokens at all.
        if (!session.isAborted()) {

            this.writeDone(session, buffer, (short) ResponseTokens.CMD_EXECUTE, rowCount);
        }

    }

    @Override
    protected void writeDone(ExecutionSession session, ResponseBuffer buffer, short commandType, int rowCount) throws RequestException {
        // When rows were written, the buffered rows are sent first as a non-final packet of type
        // 4. A done-in-proc token with status 17 and the row count is then added. The return
        // status 0 and the done-proc token are added in every case, and the final packet ends the
        // response.
        if (rowCount != 0) {
            this.sendPacket(session, (short) 4, buffer, false);
            ResponseTokens.writeDoneInProc(buffer, this.context.protocolVersion, (short) 17, (short) ResponseTokens.CMD_SELECT, rowCount);
        }

        ResponseTokens.writeReturnStatus(buffer, 0);
        ResponseTokens.writeDoneProc(buffer, this.context.protocolVersion, (short) 0, (short) ResponseTokens.CMD_EXECUTE, 0L);

        this.sendPacket(session, (short) 4, buffer, true);
    }

}
