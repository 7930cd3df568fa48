package PriteNo;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** AzureTableClient against the table-service stand-in (stubs/TableServiceStub.java). */
class TableClientTest {

	@BeforeAll
	static void startStub() throws Exception {
		TableStub.start();
	}

	/**
	 * Builds a client for the test account with the given access key. A key that differs from the
	 * server's makes every signed request fail authentication, which faults relies on.
	 */
	static AzureTableClient client(String key) {
		AzureTableClient c = new AzureTableClient(null, null);
		c.config("Account=" + TableStub.ACCOUNT);
		c.config("AccessKey=" + key);
		c.config("Local=true");
		return c;
	}

	/**
	 * Indexes the client's current property list by name. If a name appears twice, the later entry
	 * replaces the earlier one.
	 */
	static Map<String, Property> props(AzureTableClient c) {
		Map<String, Property> m = new HashMap<>();
		for (Object o : c.getProperties())
			m.put(((Property) o).getName(), (Property) o);
		return m;
	}

	@Test
	void tablesAndEntities() {
		AzureTableClient c = client(TableStub.KEY);
		c.setTableName("TcEntities");
		c.createTable();
		c.listTables();
		assertTrue(c.getTables().stream().anyMatch(t -> ((TableRecord) t).getName().equals("TcEntities")));

		c.setTableName("TcEntities");
		// The value mixes non-ASCII letters with XML-special characters, so the read-back below
		// checks both character encoding and escaping.
		c.addProperty("Name", 7, "Zoë 東京 <&>");
		c.addProperty("Age", 5, "42");
		c.addProperty("Big", 6, "9000000000");
		c.addProperty("Ok", 1, "true");
		c.addProperty("Score", 3, "1.5");
		c.addProperty("When", 2, "2020-01-02T03:04:05Z");
		c.config("XMLEscapeProperties=true");
		c.insertEntity("p1", "r1");
		// Clearing the list first means r2 is written with only the Age property.
		c.getProperties().clear();
		c.addProperty("Age", 5, "7");
		c.insertEntity("p1", "r2");

		c.queryEntity("p1", "r1");
		Map<String, Property> p = props(c);
		assertEquals("Zoë 東京 <&>", p.get("Name").getValue());
		assertEquals(5, p.get("Age").getType());
		assertEquals("9000000000", p.get("Big").getValue());
		assertEquals(6, p.get("Big").getType());
		assertEquals(1, p.get("Ok").getType());
		assertEquals(2, p.get("When").getType());
		// The etag keeps the service's W/"datetime'...'" form, while getUpdated must not begin
		// with W/, so the two values are read from different places.
		assertTrue(c.getEtag().startsWith("W/\"datetime'"), c.getEtag());
		assertFalse(c.getUpdated().startsWith("W/"), c.getUpdated());

		// The filter Age > 10 and Ok eq true matches only r1 (Age 42; r2 has Age 7). $select keeps
		// RowKey and Age, and $top=1 caps the page at one entity.
		c.config("QueryString=$filter=Age%20gt%2010%20and%20Ok%20eq%20true&$select=RowKey,Age&$top=1");
		c.listEntities();
		assertEquals(1, c.getEntityCount());
		assertEquals("r1", c.getRowKey());
		// RowKey comes back through getRowKey, so the property list holds only Age.
		assertEquals("[Age]", props(c).keySet().toString());

		// merge adds a property (mergeEntity sends MERGE), replace drops the others (replaceEntity sends PUT)
		c.queryEntity("p1", "r2");
		// After clearing, the merge sends only Extra, and the Age already stored on r2 must
		// survive it.
		c.getProperties().clear();
		c.addProperty("Extra", 7, "x");
		c.mergeEntity();
		c.queryEntity("p1", "r2");
		assertEquals("7", props(c).get("Age").getValue());
		assertEquals("x", props(c).get("Extra").getValue());
		c.getProperties().clear();
		c.addProperty("Only", 7, "y");
		c.replaceEntity();
		c.queryEntity("p1", "r2");
		assertEquals("y", props(c).get("Only").getValue());
		assertFalse(props(c).containsKey("Age"));

		// After this delete only r1 remains, so the next listing counts one entity.
		c.deleteEntity("p1", "r2");
		c.listEntities();
		assertEquals(1, c.getEntityCount());
		// Once the table is gone, listing its entities fails with the service's table-not-found
		// message.
		c.deleteTable();
		StorageException e = assertThrows(StorageException.class, c::listEntities);
		assertTrue(e.getMessage().contains("does not exist"), e.getMessage());
	}

	@Test
	void pagesPast1000Rows() {
		AzureTableClient c = client(TableStub.KEY);
		c.setTableName("TcPages");
		c.createTable();
		// Keys r0000 to r1004 are zero-padded, so string order matches insertion order.
		for (int i = 0; i < 1005; i++)
			c.insertEntity("p", String.format("r%04d", i));
		// The first listing stops at the 1000-entity page and keeps continuation keys. The second
		// call resumes from them, returns r1000 to r1004, and leaves both keys empty.
		c.listEntities();
		assertEquals(1000, c.getEntityCount());
		assertFalse(c.getNextRowKey().isEmpty());
		c.listEntities();
		assertEquals(5, c.getEntityCount());
		assertEquals("r1000", c.getRowKey());
		assertTrue(c.getNextPartitionKey().isEmpty() && c.getNextRowKey().isEmpty());
	}

	@Test
	void faults() {
		// The signature made with this key does not match the server's, so the service error code
		// AuthenticationFailed leads the message.
		AzureTableClient bad = client("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=");
		StorageException e = assertThrows(StorageException.class, bad::listTables);
		assertTrue(e.getMessage().startsWith("AuthenticationFailed"), e.getMessage());

		AzureTableClient c = client(TableStub.KEY);
		c.setTableName("TcMissing");
		// Deleting a missing table reports ResourceNotFound, while an entity call on it reports
		// that the table does not exist.
		e = assertThrows(StorageException.class, c::deleteTable);
		assertTrue(e.getMessage().startsWith("ResourceNotFound"), e.getMessage());
		c.setTableName("TcMissing");
		e = assertThrows(StorageException.class, () -> c.queryEntity("a", "b"));
		assertTrue(e.getMessage().contains("does not exist"), e.getMessage());
	}

	@Test
	void requestsGoThroughTheProxyWithItsCredentials() throws Exception {
		// A proxy on 127.0.0.1 that records what it is sent and refuses it.
		String[] seen = new String[2];
		// Port 0 binds any free port, which is read back from getAddress.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", x -> {
			seen[0] = x.getRequestURI().toString();
			seen[1] = x.getRequestHeaders().getFirst("Proxy-Authorization");
			byte[] body = "<error><code>ProxyRefused</code><message>no</message></error>".getBytes();
			x.sendResponseHeaders(502, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		proxy.start();
		try {
			AzureTableClient c = client(TableStub.KEY);
			c.config("ProxyServer=127.0.0.1");
			c.config("ProxyPort=" + proxy.getAddress().getPort());
			c.config("ProxyUser=ann");
			assertThrows(StorageException.class, c::listTables);
			assertNull(seen[1], "no Proxy-Authorization without a password");
			c.config("ProxyPassword=secret");
			StorageException e = assertThrows(StorageException.class, c::listTables);
			assertTrue(e.getMessage().contains("ProxyRefused"), e.getMessage());
			assertEquals("http://127.0.0.1:10002/" + TableStub.ACCOUNT + "/Tables", seen[0]);
			assertEquals("Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes()), seen[1]);
		} finally {
			proxy.stop(0);
		}
	}
}
