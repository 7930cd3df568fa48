/*
 * Checks that DriverManager resolves AzureDriver for each of its three URL prefixes, and that the
 * driver refuses other drivers' URLs.
 */
package cdata.jdbc.azure;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

public class DriverTest {

	@Test
	public void driverManagerFindsTheDriverForEachPrefix() throws SQLException {
		for (String url : new String[] { "jdbc:azure:Account=a;AccessKey=k;", "jdbc:cdata:azure:Account=a;",
				"jdbc:rssbus:azure:Account=a;" })
			assertTrue(DriverManager.getDriver(url) instanceof AzureDriver, url);
	}

	@Test
	public void anotherDriversUrlIsRefused() throws SQLException {
		AzureDriver driver = new AzureDriver();
		// This URL starts with the jdbc:azure prefix, yet must still be refused.
		assertFalse(driver.acceptsURL("jdbc:azure://host;database=d"));
		assertFalse(driver.acceptsURL("jdbc:mysql://localhost/db"));
		// Per JDBC, returning null lets DriverManager try other drivers.
		assertNull(driver.connect("jdbc:mysql://localhost/db", new java.util.Properties()));
	}
}
