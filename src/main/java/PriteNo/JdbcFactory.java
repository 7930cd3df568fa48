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
		throw new UnsupportedOperationException("Statement: the SQL layer (statements, result sets, SQL execution in CoreConnection) is not written yet.");
	}

	public static PreparedStatement createPreparedStatement(String sql, BaseConnection connection) {
		throw new UnsupportedOperationException("PreparedStatement: the SQL layer (statements, result sets, SQL execution in CoreConnection) is not written yet.");
	}

	public static CallableStatement createCallableStatement(String sql, BaseConnection connection) {
		throw new UnsupportedOperationException("CallableStatement: the SQL layer (statements, result sets, SQL execution in CoreConnection) is not written yet.");
	}
}
