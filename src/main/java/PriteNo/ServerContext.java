package PriteNo;

import java.sql.DatabaseMetaData;
import java.util.Properties;

/**
 * The settings of the TDS server that its request handlers share.
 */
class ServerContext {

	/**
	 * The database used when a request names none.
	 */
	String defaultDatabase;

	/**
	 * The server attributes that sp_server_info reports.
	 */
	Properties properties = new Properties();

	/**
	 * The settings FunctionCallExecutor hands to sp_tables and sp_columns; the driver's metadata
	 * applies its connection settings itself, so none are needed here.
	 */
	Properties settings = new Properties();

	/**
	 * The driver's metadata, for the procedure listings.
	 */
	DatabaseMetaData metadata;

	/**
	 * The TDS version agreed at login.
	 */
	int protocolVersion;
}
