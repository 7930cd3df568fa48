/*
 * Supplies fixed product and driver identification on top of the base metadata class. Every value
 * is a literal, so changing what clients see means editing these returns.
 */
package cdata.jdbc.azure;

import PriteNo.BaseConnection;
import PriteNo.BaseDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class AzureDatabaseMetaData extends BaseDatabaseMetaData implements DatabaseMetaData{ 

	public AzureDatabaseMetaData(BaseConnection connection) {
		super(connection);
	}

	public String getDatabaseProductName() throws SQLException {
			return "Acme JDBC Driver for Azure 2015";
	}

	public String getDatabaseProductVersion() throws SQLException {
		return "15.0.5815";
	}

	public int getDriverMajorVersion() {
		return 15;
	}

	public int getDriverMinorVersion() {
		return 0;
	}

	/**
	 * Built from the same numbers that getDriverMajorVersion and getDriverMinorVersion return,
	 * giving "15.0". Keep all three in step.
	 */
	public String getDriverVersion() throws SQLException {
		return "15" + "." + 0;
	}

}
