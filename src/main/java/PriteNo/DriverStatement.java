/*
 * Runs SQL through the connection's internal connection and keeps its single result for the
 * caller. Each run passes the text, the list from parameters() (empty here, filled by
 * DriverPreparedStatement) and the maxRows limit, then stores either the returned ResultSet or the
 * Integer update count. After a run, exactly one of resultSet or updateCount (-1 meaning none)
 * holds a value. Most methods call checkOpen first, which checks both the statement and its
 * connection. Query timeout, fetch size, field size, poolable and close-on-completion are only
 * stored and returned.
 */
package PriteNo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The driver's java.sql.Statement: it hands each SQL text to the CoreConnection and keeps the
 * result, a ResultSet (SELECT, EXEC) or an update count (INSERT, UPDATE, DELETE). Results are
 * read completely, so they are scrollable and stay open after the statement runs again.
 */
public class DriverStatement implements Statement, DriverWrapper {

	/**
	 * Besides being returned by getConnection, the connection supplies checkOpen, the holdability
	 * and the internal connection that runs the SQL.
	 */
	protected final BaseConnection connection;
	private ResultSet resultSet;
	/**
	 * -1 means the last result was a ResultSet or nothing has run yet.
	 */
	private int updateCount = -1;
	/**
	 * Passed to every execute call; setMaxRows rejects negative values.
	 */
	private int maxRows;
	private int queryTimeout;
	private int fetchSize;
	private int maxFieldSize;
	private boolean closed;
	private boolean poolable;
	private boolean closeOnCompletion;

	public DriverStatement(BaseConnection connection) {
		this.connection = connection;
	}

	/**
	 * The statement's own flag is tested first, then the connection's state.
	 */
	protected void checkOpen() throws SQLException {
		if (closed) {
			throw new DriverException("The statement is closed.");
		}
		connection.checkOpen();
	}

	/**
	 * The values of the ? markers; a plain statement has none.
	 */
	protected List<ParameterValue> parameters() {
		return new ArrayList<ParameterValue>();
	}

	/**
	 * Runs sql with the parameters; true when its result is a ResultSet.
	 */
	protected boolean run(String sql) throws SQLException {
		// Both fields are cleared before the call, so if execute throws, getResultSet returns null
		// and getUpdateCount returns -1, not the previous run's result.
		checkOpen();
		resultSet = null;
		updateCount = -1;
		// parameters() is called at run time, so a subclass contributes its current values.
		Object result = connection.internalConnection.execute(sql, parameters(), maxRows);
		if (result instanceof ResultSet) {
			resultSet = (ResultSet) result;
			return true;
		}
		// Any result that is not a ResultSet is unboxed as an Integer.
		updateCount = (Integer) result;
		return false;
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		// By this point the SQL has already run: an INSERT passed to executeQuery makes its change
		// and only then throws.
		if (!run(sql)) {
			throw new DriverException("The statement gives an update count, not a result set: " + sql);
		}
		return resultSet;
	}

	public int executeUpdate(String sql) throws SQLException {
		// As with executeQuery, a SELECT given here has already run before the exception is
		// thrown.
		if (run(sql)) {
			throw new DriverException("The statement gives a result set, not an update count; use executeQuery or execute: " + sql);
		}
		return updateCount;
	}

	public boolean execute(String sql) throws SQLException {
		return run(sql);
	}

	public ResultSet getResultSet() throws SQLException {
		checkOpen();
		return resultSet;
	}

	public int getUpdateCount() throws SQLException {
		checkOpen();
		return updateCount;
	}

	/**
	 * A statement has one result: after it there are none.
	 */
	public boolean getMoreResults() throws SQLException {
		return getMoreResults(Statement.CLOSE_CURRENT_RESULT);
	}

	public boolean getMoreResults(int current) throws SQLException {
		checkOpen();
		// With KEEP_CURRENT_RESULT the ResultSet stays open for the caller, but the statement
		// still forgets it. CLOSE_ALL_RESULTS is handled like CLOSE_CURRENT_RESULT.
		if (resultSet != null && current != Statement.KEEP_CURRENT_RESULT) {
			resultSet.close();
		}
		resultSet = null;
		updateCount = -1;
		return false;
	}

	/**
	 * No open check, so calling close twice does nothing more. The result set is only dropped, not
	 * closed, so a caller holding it can still read it.
	 */
	public void close() throws SQLException {
		closed = true;
		resultSet = null;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public Connection getConnection() throws SQLException {
		checkOpen();
		return connection;
	}

	public int getMaxRows() throws SQLException {
		checkOpen();
		return maxRows;
	}

	public void setMaxRows(int max) throws SQLException {
		checkOpen();
		if (max < 0) {
			throw new DriverException("The maximum row count must not be negative.");
		}
		maxRows = max;
	}

	/**
	 * Kept for getQueryTimeout; requests are bounded by the connection's Timeout setting.
	 */
	public int getQueryTimeout() throws SQLException {
		checkOpen();
		return queryTimeout;
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		checkOpen();
		if (seconds < 0) {
			throw new DriverException("The query timeout must not be negative.");
		}
		queryTimeout = seconds;
	}

	public int getMaxFieldSize() throws SQLException {
		checkOpen();
		return maxFieldSize;
	}

	public void setMaxFieldSize(int max) throws SQLException {
		checkOpen();
		if (max < 0) {
			throw new DriverException("The maximum field size must not be negative.");
		}
		maxFieldSize = max;
	}

	/**
	 * The flag is accepted and ignored.
	 */
	public void setEscapeProcessing(boolean enable) throws SQLException {
		checkOpen();
	}

	public void cancel() throws SQLException {
		throw new SQLFeatureNotSupportedException("A running statement cannot be cancelled.");
	}

	public SQLWarning getWarnings() throws SQLException {
		checkOpen();
		return null;
	}

	public void clearWarnings() throws SQLException {
		checkOpen();
	}

	public void setCursorName(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named cursors are not supported.");
	}

	public void setFetchDirection(int direction) throws SQLException {
		checkOpen();
		// Only FETCH_FORWARD is accepted, even though getResultSetType reports a scrollable type.
		if (direction != ResultSet.FETCH_FORWARD) {
			throw new SQLFeatureNotSupportedException("Only forward fetching is supported.");
		}
	}

	public int getFetchDirection() throws SQLException {
		checkOpen();
		return ResultSet.FETCH_FORWARD;
	}

	public void setFetchSize(int rows) throws SQLException {
		checkOpen();
		if (rows < 0) {
			throw new DriverException("The fetch size must not be negative.");
		}
		fetchSize = rows;
	}

	public int getFetchSize() throws SQLException {
		checkOpen();
		return fetchSize;
	}

	public int getResultSetConcurrency() throws SQLException {
		checkOpen();
		return ResultSet.CONCUR_READ_ONLY;
	}

	public int getResultSetType() throws SQLException {
		checkOpen();
		return ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	public int getResultSetHoldability() throws SQLException {
		checkOpen();
		// Statements report the connection's holdability; they keep no setting of their own.
		return connection.getHoldability();
	}

	public void addBatch(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException("Batches are not supported.");
	}

	public void clearBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException("Batches are not supported.");
	}

	public int[] executeBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException("Batches are not supported.");
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		throw new SQLFeatureNotSupportedException("Tables have no generated keys.");
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		// Only RETURN_GENERATED_KEYS is refused; NO_GENERATED_KEYS and any other value run
		// normally. The call dispatches virtually, so on a DriverPreparedStatement it reaches the
		// override that always throws.
		noGeneratedKeys(autoGeneratedKeys);
		return executeUpdate(sql);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLFeatureNotSupportedException("Tables have no generated keys.");
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		throw new SQLFeatureNotSupportedException("Tables have no generated keys.");
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		noGeneratedKeys(autoGeneratedKeys);
		// The same dispatch applies here: a prepared statement rejects this call through its
		// execute(String) override.
		return execute(sql);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLFeatureNotSupportedException("Tables have no generated keys.");
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		throw new SQLFeatureNotSupportedException("Tables have no generated keys.");
	}

	static void noGeneratedKeys(int autoGeneratedKeys) throws SQLException {
		if (autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS) {
			throw new SQLFeatureNotSupportedException("Tables have no generated keys.");
		}
	}

	public void setPoolable(boolean poolable) throws SQLException {
		checkOpen();
		this.poolable = poolable;
	}

	public boolean isPoolable() throws SQLException {
		checkOpen();
		return poolable;
	}

	/**
	 * Kept for isCloseOnCompletion: results are read completely, so none stays open on the
	 * service.
	 */
	public void closeOnCompletion() throws SQLException {
		checkOpen();
		closeOnCompletion = true;
	}

	public boolean isCloseOnCompletion() throws SQLException {
		checkOpen();
		return closeOnCompletion;
	}
}
