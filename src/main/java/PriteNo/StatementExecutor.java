package PriteNo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the statements of the TDS server: SQL batches, sp_executesql and the prepare and execute
 * procedures, and calls of the driver's own procedures. Statements run through the driver's
 * connection; a catalog procedure named in a statement goes to FunctionCallExecutor; USE and SET are
 * answered by the server itself.
 */
class StatementExecutor extends ProcedureHandler {

	private static final Pattern EXEC = Pattern.compile(
			"(?is)^\\s*(?:EXEC(?:UTE)?\\s+)?((?:\\[[^\\]]*\\]|\\w+)(?:\\s*\\.\\s*(?:\\[[^\\]]*\\]|\\w*)){0,2})(?:\\s+(.*?))?\\s*;?\\s*$");
	private static final Pattern TABLE_VARIABLE = Pattern.compile(
			"(?is)^\\s*DECLARE\\s+(@\\w+)\\s+TABLE\\s*\\(.*?\\)\\s*;\\s*INSERT\\s+INTO\\s+\\1\\s+(EXEC(?:UTE)?\\s+.*?);\\s*SELECT\\s+(.*?)\\s+FROM\\s+\\1\\s*(?:ORDER\\s+BY\\s+[^;]*)?;?\\s*$");
	private static final Pattern NAMED_ARG = Pattern.compile("(?s)^(@\\w+)\\s*=\\s*(.*)$");
	private static final Pattern USE = Pattern.compile("(?is)^\\s*USE\\s+(\\[[^\\]]*\\]|\"[^\"]*\"|\\S+?)\\s*;?\\s*$");
	private static final Pattern SET = Pattern.compile("(?is)^\\s*SET\\s+[^;]*;?\\s*$");

	/**
	 * Runs a SQL batch.
	 */
	void runBatch(ExecutionSession session, String sql) {
		run(session, sql, new HashMap<String, Object>(), false, 0);
	}

	/**
	 * Runs sp_executesql, sp_prepare, sp_execute or sp_prepexec, or calls one of the driver's
	 * procedures with the parameters.
	 */
	@Override
	public void execute(ExecutionSession session, FunctionCall function, Object[] paramTable) throws RequestException {
		ProcedureParameter[] params = (ProcedureParameter[]) paramTable;
		String name = FunctionCall.parseName(function.getName()).name.toLowerCase(Locale.ROOT);
		if (name.equals("sp_executesql")) {
			run(session, text(params, 0), bind(text(params, 1), params, 2), true, 0);
		} else if (name.equals("sp_prepexec")) {
			int handle = session.prepare(text(params, 2), text(params, 1));
			run(session, text(params, 2), bind(text(params, 1), params, 3), true, handle);
		} else if (name.equals("sp_prepare")) {
			int handle = session.prepare(text(params, 2), text(params, 1));
			finish(session, new ResponseBuffer(), true, handle, 0);
		} else if (name.equals("sp_execute")) {
			String[] statement = params.length == 0 ? null : session.prepared.get(Integer.valueOf(String.valueOf(params[0].value)));
			if (statement == null)
				throw new RequestException(16, "Could not find prepared statement with handle " + (params.length == 0 ? "" : params[0].value) + ".");
			run(session, statement[0], bind(statement[1], params, 1), true, 0);
		} else if (name.startsWith("sp_")) {
			throw new RequestException(11, Messages.unsupportedProcedure(function.getName()));
		} else {
			StringBuilder call = new StringBuilder("{call ").append(function.getName()).append('(');
			Map<String, Object> values = new HashMap<String, Object>();
			for (int i = 0; i < params.length; i++) {
				call.append(i == 0 ? "@P" : ", @P").append(i);
				values.put("@P" + i, params[i].data);
			}
			run(session, call.append(")}").toString(), values, true, 0);
		}
	}

	/** The text of a parameter, or null. */
	private static String text(ProcedureParameter[] params, int index) {
		return index < params.length ? params[index].value : null;
	}

	/**
	 * Gives the values from the first index on the names of the parameter definitions
	 * ("@P0 nvarchar(4000),@P1 int"); a value sent with a name keeps it.
	 */
	private static Map<String, Object> bind(String definitions, ProcedureParameter[] params, int first) {
		Map<String, Object> values = new HashMap<String, Object>();
		List<String> names = new ArrayList<String>();
		if (definitions != null)
			for (String definition : ResultRows.splitList(definitions))
				if (definition.trim().length() > 0)
					names.add(definition.trim().split("\\s+")[0]);
		for (int i = first; i < params.length; i++) {
			String name = params[i].name != null && params[i].name.length() > 0 ? params[i].name
					: i - first < names.size() ? names.get(i - first) : null;
			if (name != null)
				values.put(name.toLowerCase(Locale.ROOT), params[i].data);
		}
		return values;
	}

	/**
	 * Runs a statement with its parameter values (by lower-cased name) and sends its response.
	 *
	 * @param inProc Whether the statement runs in a procedure call (sp_executesql ...), which ends
	 *               with a return status and DONEPROC; otherwise it is a batch, which ends with DONE.
	 * @param handle A prepared statement's handle to return, or 0.
	 */
	private void run(ExecutionSession session, String sql, Map<String, Object> values, boolean inProc, int handle) {
		ResponseBuffer buffer = new ResponseBuffer();
		int status = 0;
		int doneToken = inProc ? ResponseTokens.DONEINPROC : ResponseTokens.DONE;
		try {
			if (sql == null)
				throw new RequestException(16, "The statement is missing.");
			if (runCatalogProcedure(session, sql, values))
				return;
			Matcher use = USE.matcher(sql);
			if (use.matches()) {
				session.useDatabase(use.group(1).replaceAll("^[\\[\"]|[\\]\"]$", ""), buffer);
			} else if (!SET.matcher(sql).matches()) {
				// EXEC with positional arguments is the client's form of a call: the driver takes it
				// as {call name(...)}.
				Matcher exec = EXEC.matcher(sql);
				if (exec.matches() && sql.trim().toUpperCase(Locale.ROOT).startsWith("EXEC") && exec.group(2) != null
						&& !exec.group(2).contains("="))
					sql = "{call " + exec.group(1) + "(" + exec.group(2) + ")}";
				status = runDriverStatement(session, sql, values, buffer, doneToken) ? -1 : 0;
			}
		} catch (SQLException e) {
			ResponseTokens.writeError(buffer, e.getErrorCode() > 0 ? e.getErrorCode() : 50000, 16, e.getMessage(), session.serverName());
			status = ResponseTokens.DONE_ERROR;
		} catch (RequestException e) {
			ResponseTokens.writeError(buffer, 50000, e.getSeverity(), e.getMessage(), session.serverName());
			status = ResponseTokens.DONE_ERROR;
		} catch (RuntimeException e) {
			ResponseTokens.writeError(buffer, 50000, 16, CoreException.describe(e), session.serverName());
			status = ResponseTokens.DONE_ERROR;
		}
		finish(session, buffer, inProc, handle, status);
	}

	/**
	 * Ends the response: in a procedure call the return status, the handle and DONEPROC; in a
	 * batch a DONE, unless the last result's done token ended it already (status -1).
	 */
	private void finish(ExecutionSession session, ResponseBuffer buffer, boolean inProc, int handle, int status) {
		int version = session.context.protocolVersion;
		if (inProc) {
			ResponseTokens.writeReturnStatus(buffer, status > 0 ? 1 : 0);
			if (handle > 0)
				ResponseTokens.writeReturnValue(buffer, handle);
			ResponseTokens.writeDone(buffer, ResponseTokens.DONEPROC, version, Math.max(status, 0), 0, 0);
		} else if (status >= 0) {
			ResponseTokens.writeDone(buffer, ResponseTokens.DONE, version, status, 0, 0);
		}
		session.send(4, buffer, true);
	}

	/**
	 * Runs a statement through the driver and writes each of its results with a done token.
	 *
	 * @return Whether a done token was written.
	 */
	private boolean runDriverStatement(ExecutionSession session, String sql, Map<String, Object> values, ResponseBuffer buffer, int doneToken)
			throws SQLException, RequestException {
		List<Object> bound = new ArrayList<Object>();
		String text = replaceParameters(sql, values, bound);
		Statement statement;
		boolean isResult;
		if (bound.isEmpty() && values.isEmpty()) {
			statement = session.connection.createStatement();
			isResult = statement.execute(text);
		} else {
			PreparedStatement prepared = text.trim().startsWith("{") ? session.connection.prepareCall(text) : session.connection.prepareStatement(text);
			for (int i = 0; i < bound.size(); i++)
				prepared.setObject(i + 1, bound.get(i));
			statement = prepared;
			isResult = prepared.execute();
		}
		boolean wrote = false;
		try {
			while (true) {
				int count;
				int command;
				if (isResult) {
					count = writeResult(session, ResultRows.from(statement.getResultSet()), buffer, false);
					command = ResponseTokens.CMD_SELECT;
				} else {
					count = statement.getUpdateCount();
					if (count < 0)
						break;
					command = commandOf(text);
				}
				isResult = statement.getMoreResults();
				boolean more = isResult || statement.getUpdateCount() >= 0;
				int status = ResponseTokens.DONE_COUNT | (more || doneToken == ResponseTokens.DONEINPROC ? ResponseTokens.DONE_MORE : 0);
				ResponseTokens.writeDone(buffer, doneToken, session.context.protocolVersion, status, command, count);
				wrote = true;
				if (!more)
					break;
			}
		} finally {
			statement.close();
		}
		return wrote && doneToken == ResponseTokens.DONE;
	}

	/** The TDS command of an update count, from the statement's first word. */
	private static int commandOf(String sql) {
		String word = sql.trim().split("\\s+")[0].toUpperCase(Locale.ROOT);
		if (word.equals("INSERT"))
			return ResponseTokens.CMD_INSERT;
		if (word.equals("UPDATE"))
			return ResponseTokens.CMD_UPDATE;
		if (word.equals("DELETE"))
			return ResponseTokens.CMD_DELETE;
		return ResponseTokens.CMD_EXECUTE;
	}

	/**
	 * Replaces each reference to a parameter (@name) outside quotes and comments by '?',
	 * collecting its value in order.
	 */
	private static String replaceParameters(String sql, Map<String, Object> values, List<Object> bound) {
		if (values.isEmpty())
			return sql;
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"' || c == '[') {
				char close = c == '[' ? ']' : c;
				int end = sql.indexOf(close, i + 1);
				end = end < 0 ? sql.length() : end + 1;
				out.append(sql, i, end);
				i = end;
			} else if (c == '-' && sql.startsWith("--", i)) {
				int end = sql.indexOf('\n', i);
				end = end < 0 ? sql.length() : end;
				out.append(sql, i, end);
				i = end;
			} else if (c == '@' && !sql.startsWith("@@", i)) {
				int end = i + 1;
				while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_'))
					end++;
				String name = sql.substring(i, end).toLowerCase(Locale.ROOT);
				if (values.containsKey(name)) {
					out.append('?');
					bound.add(values.get(name));
				} else {
					out.append(sql, i, end);
				}
				i = end;
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	/**
	 * Runs the statement through FunctionCallExecutor if it calls a catalog procedure: `EXEC
	 * sp_tables ...`, or a batch that fills a table variable from one and selects from it.
	 *
	 * @return Whether it was one (its response is then sent).
	 */
	private boolean runCatalogProcedure(ExecutionSession session, String sql, Map<String, Object> values) throws RequestException {
		String selectList = null;
		Matcher table = TABLE_VARIABLE.matcher(sql);
		if (table.matches()) {
			sql = table.group(2);
			selectList = table.group(3);
		}
		Matcher exec = EXEC.matcher(sql);
		if (!exec.matches())
			return false;
		String name = SystemProcedures.standardName(exec.group(1));
		if (name == null)
			return false;
		List<ProcedureParameter> params = new ArrayList<ProcedureParameter>();
		if (exec.group(2) != null) {
			for (String item : ResultRows.splitList(exec.group(2))) {
				String arg = item.trim();
				String argName = "";
				Matcher named = NAMED_ARG.matcher(arg);
				if (named.matches()) {
					argName = named.group(1);
					arg = named.group(2).trim();
				}
				Object value;
				if (arg.equalsIgnoreCase("NULL") || arg.equalsIgnoreCase("DEFAULT"))
					value = null;
				else if (arg.startsWith("'") || arg.toUpperCase(Locale.ROOT).startsWith("N'"))
					value = arg.substring(arg.indexOf('\'') + 1, arg.length() - 1).replace("''", "'");
				else if (arg.startsWith("@"))
					value = values.get(arg.toLowerCase(Locale.ROOT));
				else
					value = arg;
				params.add(new ProcedureParameter(argName, value));
			}
		}
		FunctionCall call = new FunctionCall();
		call.name = name;
		session.selectList = selectList;
		try {
			session.procedures.execute(session, call, params.toArray(new ProcedureParameter[0]));
		} finally {
			session.selectList = null;
		}
		return true;
	}
}
