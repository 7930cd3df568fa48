/*
 * Exercises AzureDriver end to end through DriverManager against the table server that TableStub
 * starts. The tests cover connection properties, SELECT with filters and paging, prepared and
 * callable statements, UPDATE and DELETE, metadata and system views, functions in the select list,
 * logging, read-only mode, and scripts loaded from a Location folder. The server and its data are
 * shared by every test class in the JVM, so each test creates tables under its own name. people()
 * seeds the three rows that most tests query.
 */
package cdata.jdbc.azure;

import static org.junit.jupiter.api.Assertions.*;

import PriteNo.TableStub;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.util.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1-11 of the driver through DriverManager, against the table-service stand-in. */
public class JdbcTest {

	/**
	 * The URL ends with a semicolon, so tests can append more name=value; pairs after it.
	 */
	static final String URL = "jdbc:azure:Account=" + TableStub.ACCOUNT + ";AccessKey=" + TableStub.KEY + ";Local=true;";

	@BeforeAll
	static void start() throws Exception {
		TableStub.start();
		// Forces the driver class to load before any getConnection call.
		Class.forName("cdata.jdbc.azure.AzureDriver");
	}

	static Connection connect(String extra) throws SQLException {
		return DriverManager.getConnection(URL + extra);
	}

	/** The values of column 1 (or the given one) of every row. */
	static List<String> column(ResultSet r, int... index) throws SQLException {
		// Reads the result set to its end. Only the first index argument is used, and column 1 is
		// read when none is given.
		List<String> values = new ArrayList<>();
		while (r.next())
			values.add(r.getString(index.length > 0 ? index[0] : 1));
		return values;
	}

	/** Creates a table with rows (RowKey, Name, Age) = (r1, ' Ann', 30), (r2, 'Bob', 40), (r3, 'Cy', null). */
	static void people(Statement s, String table) throws SQLException {
		// r1's Name has a leading space, so LTRIM and ASCII show a difference. r3 is written
		// without Age, so its Age reads as NULL.
		s.execute("EXEC CreateTable TableName='" + table + "'");
		s.executeUpdate("INSERT INTO " + table + " (PartitionKey, RowKey, Name, Age) VALUES ('p', 'r1', ' Ann', 30)");
		s.executeUpdate("INSERT INTO " + table + " (PartitionKey, RowKey, Name, Age) VALUES ('p', 'r2', 'Bob', 40)");
		s.executeUpdate("INSERT INTO " + table + " (PartitionKey, RowKey, Name) VALUES ('p', 'r3', 'Cy')");
	}

	@Test
	void connectWithEachPrefixAndProperties() throws SQLException {
		Properties p = new Properties();
		p.setProperty("Account", TableStub.ACCOUNT);
		// The property name with a space, "Access Key", is accepted from Properties, while the URL
		// itself carries only Local.
		p.setProperty("Access Key", TableStub.KEY);
		for (String prefix : new String[] { "jdbc:azure:", "jdbc:cdata:azure:", "jdbc:rssbus:azure:" })
			try (Connection c = DriverManager.getConnection(prefix + "Local=true;", p)) {
				assertTrue(column(c.createStatement().executeQuery("SELECT success FROM sys_connect")).contains("true"));
			}
		// With no access key the connection fails, and the message names the Access Key property.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:azure:Account=a;"));
		assertTrue(e.getMessage().contains("Access Key"), e.getMessage());
	}

	@Test
	void propertyInfoHasUrlValuesAndDefaults() throws SQLException {
		Map<String, String> info = new HashMap<>();
		// Names come back lower-cased: account is taken from the URL, the unknown MyOpt is kept,
		// and rowscandepth is filled with its default of 50.
		for (DriverPropertyInfo i : new AzureDriver().getPropertyInfo(URL + "MyOpt=1;", null))
			info.put(i.name, i.value);
		assertEquals(TableStub.ACCOUNT, info.get("account"));
		assertEquals("1", info.get("myopt"));
		assertEquals("50", info.get("rowscandepth"));
	}

	@Test
	void selectFiltersOnTheServiceAndOnEachRow() throws SQLException {
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			people(s, "JtSelect");
			// r1 (Age 30) fails, r2 (Age 40) passes, and r3 has no Age, so its unknown result
			// drops it. The alias N is read by label.
			ResultSet r = s.executeQuery("SELECT RowKey, Name AS N, Age FROM JtSelect WHERE Age > 35");
			assertTrue(r.next());
			assertEquals("Bob", r.getString("N"));
			assertEquals(40, r.getInt(3));
			assertEquals(Types.INTEGER, r.getMetaData().getColumnType(3));
			assertFalse(r.next());
			// LTRIM turns ' Ann' into 'Ann'; a plain Name = 'Ann' would not match r1.
			assertEquals(List.of("r1"), column(s.executeQuery("SELECT RowKey FROM JtSelect WHERE LTRIM(Name) = 'Ann'")));
			// Only r3 lacks Age, and its Name 'Cy' does not match B%.
			assertEquals(List.of("r3"), column(s.executeQuery("SELECT RowKey FROM JtSelect WHERE Age IS NULL AND NOT (Name LIKE 'B%')")));
			// r1 matches by Age 30. r3 matches by Name even though its Age is NULL, because one
			// true operand decides an OR.
			assertEquals(List.of("r1", "r3"), column(s.executeQuery("SELECT RowKey FROM JtSelect WHERE Age < 35 OR Name = 'Cy'")));
			// The inner condition is true for r1 (Age) and r3 (Name), so the NOT leaves only r2.
			assertEquals(List.of("r2"), column(s.executeQuery("SELECT RowKey FROM JtSelect WHERE NOT (Age < 35 OR Name = 'Cy')")));
			// LIMIT 2 takes the first two rows in key order.
			assertEquals(List.of("r1", "r2"), column(s.executeQuery("SELECT RowKey FROM JtSelect LIMIT 2")));
			// a string property that a row lacks is NULL
			s.executeUpdate("INSERT INTO JtSelect (PartitionKey, RowKey, Age) VALUES ('p', 'r4', 50)");
			assertEquals(List.of("r4"), column(s.executeQuery("SELECT RowKey FROM JtSelect WHERE Name IS NULL")));
			assertEquals(List.of("r1", "r2", "r3"), column(s.executeQuery("SELECT RowKey FROM JtSelect WHERE Name IS NOT NULL")));
			r = s.executeQuery("SELECT Name FROM JtSelect WHERE RowKey = 'r4'");
			assertTrue(r.next());
			// getString returns null, and wasNull confirms the value was SQL NULL rather than an
			// empty string.
			assertNull(r.getString(1));
			assertTrue(r.wasNull());
		}
	}

	@Test
	void selectReadsPagesPastOneThousandRows() throws SQLException {
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			s.execute("EXEC CreateTable TableName='JtPages'");
			PreparedStatement insert = c.prepareStatement("INSERT INTO JtPages (PartitionKey, RowKey, N) VALUES ('p', ?, ?)");
			for (int i = 0; i < 1205; i++) {
				// Zero-padded keys keep string order equal to numeric order.
				insert.setString(1, String.format("r%04d", i));
				insert.setInt(2, i);
				assertEquals(1, insert.executeUpdate());
			}
			// 1205 rows need a second page after the first 1000.
			assertEquals(1205, column(s.executeQuery("SELECT RowKey FROM JtPages")).size());
			// N >= 100 skips r0000 to r0099, and LIMIT 1100 still crosses the page boundary,
			// stopping at r1199.
			List<String> some = column(s.executeQuery("SELECT RowKey FROM JtPages WHERE N >= 100 LIMIT 1100"));
			assertEquals(1100, some.size());
			assertEquals("r0100", some.get(0));
		}
	}

	@Test
	void preparedStatementTakesParameters() throws SQLException {
		try (Connection c = connect("")) {
			people(c.createStatement(), "JtPrepared");
			PreparedStatement p = c.prepareStatement("SELECT Name FROM JtPrepared WHERE Age = ? OR RowKey = ?");
			p.setInt(1, 40);
			p.setString(2, "r3");
			// Age = 40 matches Bob and RowKey = r3 matches Cy, returned in key order.
			assertEquals(List.of("Bob", "Cy"), column(p.executeQuery()));
			p.clearParameters();
			// After clearParameters the placeholders have no values, so executing must fail.
			assertThrows(SQLException.class, p::executeQuery);
		}
	}

	@Test
	void updateAndDelete() throws SQLException {
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			people(s, "JtChange");
			// Age >= 30 matches r1 and r2. r3 has no Age and is left unchanged, so the count is 2.
			assertEquals(2, s.executeUpdate("UPDATE JtChange SET Name = 'Old' WHERE Age >= 30"));
			assertEquals(List.of("Old", "Old", "Cy"), column(s.executeQuery("SELECT Name FROM JtChange")));
			// Naming both keys selects exactly one entity.
			assertEquals(1, s.executeUpdate("DELETE FROM JtChange WHERE PartitionKey = 'p' AND RowKey = 'r2'"));
			assertEquals(List.of("r1", "r3"), column(s.executeQuery("SELECT RowKey FROM JtChange")));
		}
	}

	@Test
	void procedures() throws SQLException {
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			CallableStatement call = c.prepareCall("{call CreateTable(?)}");
			// Positional binding: CreateTable's single parameter is TableName.
			call.setString(1, "JtProc");
			// true means the call produced a result set.
			assertTrue(call.execute());
			assertTrue(column(s.executeQuery("SELECT TableName FROM sys_tables")).contains("JtProc"));
			// Each typed property is given as a numbered triple of PropertyName#n,
			// PropertyDataType#n and PropertyValue#n; here there is one double.
			s.execute("EXEC CreateEntityWithTypes TableName='JtProc', PartitionKey='p', RowKey='r', PropertyName#1='Score', PropertyDataType#1='double', PropertyValue#1='2.5'");
			assertEquals("double", column(s.executeQuery("SELECT SystemDataType FROM sys_tablecolumns WHERE TableName='JtProc' AND ColumnName='Score'")).get(0));
			// A parameter name with an @ prefix is accepted too.
			s.execute("EXEC DropTable @TableName='JtProc'");
			assertFalse(column(s.executeQuery("SELECT TableName FROM sys_tables")).contains("JtProc"));
		}
	}

	@Test
	void metadata() throws SQLException {
		try (Connection c = connect("")) {
			people(c.createStatement(), "JtMeta");
			DatabaseMetaData m = c.getMetaData();
			// JtMet% is a LIKE-style pattern, so it matches JtMeta.
			ResultSet t = m.getTables(null, null, "JtMet%", new String[] { "TABLE" });
			assertTrue(t.next());
			assertEquals("JtMeta", t.getString("TABLE_NAME"));
			Map<String, Integer> types = new HashMap<>();
			ResultSet cols = m.getColumns(null, null, "JtMeta", null);
			while (cols.next())
				types.put(cols.getString("COLUMN_NAME"), cols.getInt("DATA_TYPE"));
			assertEquals(Types.INTEGER, types.get("Age"));
			assertEquals(Types.VARCHAR, types.get("RowKey"));
			ResultSet keys = m.getPrimaryKeys(null, null, "JtMeta");
			// Column 4 is COLUMN_NAME. The keys must come back as PartitionKey then RowKey, and a
			// missing row gives an empty string that fails the comparison.
			assertEquals(List.of("PartitionKey", "RowKey"), List.of(keys.next() ? keys.getString(4) : "", keys.next() ? keys.getString(4) : ""));
			// Column 3 of getProcedures is PROCEDURE_NAME.
			assertTrue(column(m.getProcedures(null, null, "%"), 3).containsAll(List.of("CreateTable", "DropTable", "CreateEntityWithTypes")));
		}
		try (Connection c = connect("Tables=A1,B2;")) {
			// The Tables property fixes the table list to the given names, in the given order.
			assertEquals(List.of("A1", "B2"), column(c.getMetaData().getTables(null, null, null, null), 3));
		}
		try (Connection c = connect("TypeDetectionScheme=None;")) {
			// With TypeDetectionScheme=None, the Age column, written as integers, is reported as
			// string.
			assertEquals("string", column(c.createStatement().executeQuery("SELECT SystemDataType FROM sys_tablecolumns WHERE TableName='JtMeta' AND ColumnName='Age'")).get(0));
		}
	}

	@Test
	void functionsInTheSelectList() throws SQLException {
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			people(s, "JtFunctions");
			ResultSet r = s.executeQuery("SELECT ASCII(Name), LTRIM(Name) AS L, NCHAR(65), CURRENT_TIMESTAMP, SERVERPROPERTY('EDITION') FROM JtFunctions WHERE RowKey = 'r1'");
			assertTrue(r.next());
			// ASCII of ' Ann' is 32, the code of the leading space.
			assertEquals(32, r.getInt(1));
			assertEquals("Ann", r.getString("L"));
			assertEquals("A", r.getString(3));
			assertNotNull(r.getString(4));
			assertTrue(r.getString(5).startsWith("Developer Edition"), r.getString(5));
			// Moving the default zone away from UTC checks that CURRENT_TIMESTAMP still gives the
			// present instant, within a minute. The old zone is restored in finally so later tests
			// are unaffected.
			TimeZone zone = TimeZone.getDefault();
			try {
				TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
				r = s.executeQuery("SELECT CURRENT_TIMESTAMP");
				assertTrue(r.next());
				assertTrue(Math.abs(r.getTimestamp(1).getTime() - System.currentTimeMillis()) < 60000, r.getString(1));
			} finally {
				TimeZone.setDefault(zone);
			}
		}
	}

	@Test
	void logfileHoldsTheRequestsAtVerbosity2() throws Exception {
		Path log = Files.createTempFile("jdbctest", ".log");
		try (Connection c = connect("Logfile=" + log + ";Verbosity=2;")) {
			people(c.createStatement(), "JtLog");
			c.createStatement().executeQuery("SELECT RowKey FROM JtLog WHERE Age > 35");
			c.createStatement().executeQuery("SELECT * FROM sys_tables");
		}
		String text = Files.readString(log);
		// The encoded $filter for Age > 35 in the log shows that the WHERE clause was sent to the
		// service.
		assertTrue(text.contains("$filter=%28Age%20gt%2035%29"), text);
		// (?s) lets .* cross lines, and \R matches the line break after "GET ", which follows a
		// tab after [Request].
		assertTrue(text.matches("(?s).*\\[Request\\]\tGET \\R.*"), text);
	}

	@Test
	void readonlyRefusesChanges() throws SQLException {
		try (Connection c = connect("Readonly=true;"); Statement s = c.createStatement()) {
			s.executeQuery("SELECT * FROM sys_tables");
			// In read-only mode queries still run, but procedure calls and DELETE are refused with
			// SQLException.
			assertThrows(SQLException.class, () -> s.execute("EXEC CreateTable TableName='JtReadonly'"));
			assertThrows(SQLException.class, () -> s.executeUpdate("DELETE FROM JtReadonly WHERE RowKey = 'r'"));
		}
	}

	@Test
	void locationScriptsComeFirst() throws Exception {
		Path dir = Files.createTempDirectory("jdbctest");
		String ns = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		// Colors.rsd acts as a table that pushes one row with Name red. Echo.rsb acts as a
		// procedure that returns its Text input as Said.
		Files.writeString(dir.resolve("Colors.rsd"), ns + "<rsb:info title=\"Colors\"><attr name=\"Name\"/></rsb:info>"
				+ "<rsb:set attr=\"out.Name\" value=\"red\"/><rsb:push item=\"out\"/></rsb:script>");
		Files.writeString(dir.resolve("Echo.rsb"), ns + "<rsb:info title=\"Echo\"><input name=\"Text\"/><output name=\"Said\"/></rsb:info>"
				+ "<rsb:set attr=\"out.Said\" value=\"[_input.Text]\"/><rsb:push item=\"out\"/></rsb:script>");
		try (Connection c = connect("Location=" + dir + ";"); Statement s = c.createStatement()) {
			assertEquals(List.of("red"), column(s.executeQuery("SELECT * FROM Colors")));
			// [_input.Text] inserts the Text argument, so the procedure returns 'hi'.
			assertEquals(List.of("hi"), column(s.executeQuery("EXEC Echo Text='hi'")));
		}
	}
}
