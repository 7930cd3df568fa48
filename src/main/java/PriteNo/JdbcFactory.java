/*
 * Builds the driver's JDBC objects: a connection wrapping a CoreConnection, and plain, prepared
 * and callable statements bound to a BaseConnection. Each call creates a new object, and nothing
 * is cached here.
 */
package PriteNo;

import cdata.jdbc.azure.AzureConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Creates the driver's JDBC objects: the connection over a CoreConnection, and its statements.
 */
public class JdbcFactory {

	public static Connection createConnection(CoreConnection connection) {
		return new AzureConnection(connection);
	}

	public static Statement createStatement(BaseConnection connection) {
		return new DriverStatement(connection);
	}

	/**
	 * The SQL text is handed to the statement unchanged.
	 */
	public static PreparedStatement createPreparedStatement(String sql, BaseConnection connection) {
		return new DriverPreparedStatement(sql, connection);
	}

	public static CallableStatement createCallableStatement(String sql, BaseConnection connection) {
		return new DriverCallableStatement(sql, connection);
	}
}
