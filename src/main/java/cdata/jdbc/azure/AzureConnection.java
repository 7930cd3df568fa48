/*
 * Adapts a core connection object to the JDBC Connection interface and hands statement creation to
 * a shared factory. Before it builds a plain, prepared or callable statement, it reads the "rtk"
 * setting from the core connection and passes it to the license manager. It then clears the core
 * connection's licenseCheckPending flag. Each metadata request gets a new driver-specific metadata
 * object. All other Connection methods come from the base class.
 */
package cdata.jdbc.azure;

import PriteNo.BaseConnection;
import PriteNo.CoreConnection;
import PriteNo.JdbcFactory;
import PriteNo.LicenseManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class AzureConnection extends BaseConnection implements Connection {
	public AzureConnection(CoreConnection connection) {
		super(connection);
	}
	
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		// The three result-set options go only to this validation call. The factory receives just
		// this connection.
		validateResultSetOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
		CoreConnection core = this.internalConnection;
		// One-element holder that the license call can write an error code into.
		int[] error = new int[1];
		String runtimeKey = core.getSetting("rtk");
		LicenseManager.checkRuntimeKey(13, getClass(), runtimeKey, error);
		// Cleared only once the runtime-key call has returned without throwing.
		core.licenseCheckPending = false;
		return JdbcFactory.createStatement(this);
	}
	
	public DatabaseMetaData getMetaData() throws SQLException {
		return new AzureDatabaseMetaData(this); 
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		CoreConnection core = this.internalConnection;
		int[] error = new int[1];
		String runtimeKey = core.getSetting("rtk");
		LicenseManager.checkRuntimeKey(13, getClass(), runtimeKey, error);
		core.licenseCheckPending = false;
		// The SQL text is logged at level 5 before the factory sees it.
		this.internalConnection.log("PrepareStatement: [" + sql + "]", 5);
		return JdbcFactory.createPreparedStatement(sql, this);
	}
	
	/**
	 * Runs the same license sequence as prepareStatement, but the factory builds a callable
	 * statement.
	 */
	public CallableStatement prepareCall(String sql) throws SQLException {
		CoreConnection core = this.internalConnection;
		int[] error = new int[1];
		String runtimeKey = core.getSetting("rtk");
		LicenseManager.checkRuntimeKey(13, getClass(), runtimeKey, error);
		core.licenseCheckPending = false;
		this.internalConnection.log("PrepareCall: [" + sql + "]", 5);
		return JdbcFactory.createCallableStatement(sql, this);
	}

}
