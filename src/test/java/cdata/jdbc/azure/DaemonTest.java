/*
 * Seeds a table with two rows through the Azure driver, then starts TdsServer on a free port in
 * front of that driver URL. The SQL Server JDBC driver then checks queries, prepared and callable
 * statements, catalog metadata, SERVERPROPERTY and error recovery. The serving thread is a daemon
 * thread, so it cannot keep the JVM alive, and the server is closed after all tests. A separate
 * test checks that azure2015Daemon.start refuses to run without a licence.
 */
package cdata.jdbc.azure;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import PriteNo.TableStub;
import PriteNo.TdsServer;

/**
 * The daemon's TDS server, with the driver pointed at the table stand-in, used by the SQL Server
 * JDBC client. The daemon itself refuses to serve without a licence; the server behind that check
 * is started directly.
 */
public class DaemonTest {

	static final String DRIVER_URL = "jdbc:azure:Account=" + TableStub.ACCOUNT + ";AccessKey=" + TableStub.KEY + ";Local=true;";
	static final String TABLE = "DaemonTestItems";

	static TdsServer server;
	static String url;

	@BeforeAll
	static void startServer() throws Exception {
		TableStub.start();
		// The shared table server refuses a second table with the same name, so this class's table
		// names are used nowhere else.
		try (Connection c = DriverManager.getConnection(DRIVER_URL); Statement s = c.createStatement()) {
			s.execute("EXEC CreateTable TableName='" + TABLE + "'");
			s.executeUpdate("INSERT INTO " + TABLE + " (PartitionKey, RowKey, Name, Qty) VALUES ('p', '1', 'one', 5)");
			s.executeUpdate("INSERT INTO " + TABLE + " (PartitionKey, RowKey, Name, Qty) VALUES ('p', '2', 'two', 7)");
		}
		// Port 0 lets the system choose a free port, which getPort reports once the server is
		// bound.
		server = new TdsServer(0, DRIVER_URL);
		Thread serving = new Thread(() -> {
			try {
				server.serve();
			} catch (IOException e) {
				// serve throws IOException, which a Runnable cannot declare, so wrapping it ends
				// only the serving thread.
				throw new UncheckedIOException(e);
			}
		});
		serving.setDaemon(true);
		serving.start();
		// encrypt=false keeps the SQL Server client from requesting TLS on the connection.
		url = "jdbc:sqlserver://127.0.0.1:" + server.getPort() + ";encrypt=false;user=tester;password=secret";
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void theDaemonRefusesToServeWithoutALicence() {
		Exception e = assertThrows(Exception.class, () -> new azure2015Daemon().start("--port 0 --connection \"" + DRIVER_URL + "\""));
		assertTrue(e.getMessage().contains("No valid license"), e.getMessage());
	}

	@Test
	public void selectReturnsTheRowsOfATable() throws SQLException {
		Map<String, Integer> rows = new HashMap<String, Integer>();
		try (Connection c = DriverManager.getConnection(url);
				ResultSet rs = c.createStatement().executeQuery("SELECT RowKey, Name, Qty FROM " + TABLE)) {
			// Column 2 (Name, a string) must reach the client as nvarchar, and column 3 (Qty, a
			// whole number) as int.
			assertEquals("nvarchar", rs.getMetaData().getColumnTypeName(2));
			assertEquals("int", rs.getMetaData().getColumnTypeName(3));
			while (rs.next())
				rows.put(rs.getString("Name"), rs.getInt("Qty"));
		}
		assertEquals(Map.of("one", 5, "two", 7), rows);
	}

	@Test
	public void preparedStatementTakesItsParameter() throws SQLException {
		try (Connection c = DriverManager.getConnection(url);
				PreparedStatement ps = c.prepareStatement("SELECT Name FROM " + TABLE + " WHERE RowKey = ?")) {
			// The client sends sp_executesql first, then sp_prepexec, then sp_execute.
			for (String key : new String[] { "2", "1", "2" }) {
				// The keys 2, 1, 2 give each later execution a different value from the one
				// before, so every stage must bind the new parameter instead of reusing the last
				// one.
				ps.setString(1, key);
				try (ResultSet rs = ps.executeQuery()) {
					assertTrue(rs.next());
					assertEquals(key.equals("1") ? "one" : "two", rs.getString(1));
					assertFalse(rs.next());
				}
			}
		}
	}

	@Test
	public void procedureCallTakesNamedParameters() throws SQLException {
		try (Connection c = DriverManager.getConnection(url); CallableStatement cs = c.prepareCall("{call CreateTable(?)}")) {
			// The parameter is bound by name against a {call} escape with one placeholder, so the
			// client must map TableName to that placeholder.
			cs.setString("TableName", "DaemonNamed1");
			cs.execute();
			// The new table must appear in the sys_tables view, queried with a plain SELECT.
			try (ResultSet rs = c.createStatement().executeQuery("SELECT TableName FROM sys_tables WHERE TableName = 'DaemonNamed1'")) {
				assertTrue(rs.next());
			}
		}
	}

	@Test
	public void metadataComesFromTheCatalogProcedures() throws SQLException {
		try (Connection c = DriverManager.getConnection(url)) {
			DatabaseMetaData md = c.getMetaData();
			try (ResultSet rs = md.getTables(null, null, TABLE, null)) {
				assertTrue(rs.next());
				assertEquals(TABLE, rs.getString("TABLE_NAME"));
				assertFalse(rs.next());
			}
			Map<String, Integer> columns = new HashMap<String, Integer>();
			try (ResultSet rs = md.getColumns(null, null, TABLE, null)) {
				while (rs.next())
					columns.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
			}
			// RowKey must report VARCHAR, and Qty, which was seeded with whole numbers, must
			// report INTEGER.
			assertEquals(java.sql.Types.VARCHAR, columns.get("RowKey"));
			assertEquals(java.sql.Types.INTEGER, columns.get("Qty"));
		}
	}

	@Test
	public void serverPropertyEditionComesFromTheDriver() throws SQLException {
		try (Connection c = DriverManager.getConnection(url);
				ResultSet rs = c.createStatement().executeQuery("SELECT SERVERPROPERTY('Edition')")) {
			assertTrue(rs.next());
			// The edition text may name either 32-bit or 64-bit.
			assertTrue(rs.getString(1).matches("Developer Edition \\((32|64)-bit\\)"), rs.getString(1));
		}
	}

	@Test
	public void aDriverErrorReachesTheClient() throws SQLException {
		try (Connection c = DriverManager.getConnection(url)) {
			// The driver's missing-table error must reach the client as an SQLException that
			// carries the service's message.
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM DaemonTestMissing"));
			assertTrue(e.getMessage().contains("The table specified does not exist."), e.getMessage());
			// The session goes on after the error.
			try (ResultSet rs = c.createStatement().executeQuery("SELECT Name FROM " + TABLE + " WHERE RowKey = '1'")) {
				assertTrue(rs.next());
				assertEquals("one", rs.getString(1));
			}
		}
	}
}
