package PriteNo;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * BlobStorageClient and HttpXmlRequest against the blob emulator (npm package azurite, installed
 * by `npm ci`) on 127.0.0.1:10000; started here unless something already listens there.
 */
class BlobClientTest {

	/**
	 * Stays null when an existing listener was reused, which is what keeps stopEmulator from
	 * destroying a process this class did not start.
	 */
	static Process azurite;

	@BeforeAll
	static void startEmulator() throws Exception {
		// An emulator already running on the port is reused as is.
		if (listening())
			return;
		azurite = new ProcessBuilder("node_modules/.bin/azurite-blob", "--blobHost", "127.0.0.1", "--blobPort", "10000",
				"--inMemoryPersistence", "--disableTelemetry", "--silent").redirectErrorStream(true)
				.redirectOutput(new File(System.getProperty("java.io.tmpdir"), "azurite.log")).start();
		// Polls up to 100 times with 100 ms pauses, so startup gets about ten seconds before the
		// assertion below fails.
		for (int i = 0; i < 100 && !listening(); i++)
			Thread.sleep(100);
		assertTrue(listening(), "azurite did not start (run npm ci first)");
	}

	@AfterAll
	static void stopEmulator() {
		if (azurite != null)
			azurite.destroy();
	}

	/**
	 * Any successful TCP connect counts as ready, and any exception, whatever its cause, reads as
	 * not listening.
	 */
	static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 10000)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static BlobStorageClient client(String container) {
		BlobStorageClient c = new BlobStorageClient(null, null);
		c.config("Account=" + TableStub.ACCOUNT);
		c.config("AccessKey=" + TableStub.KEY);
		c.config("Local=true");
		c.setContainer(container);
		return c;
	}

	/**
	 * Downloads land in the posted-data buffer, so this decodes that buffer as UTF-8.
	 */
	static String text(BlobStorageClient c) {
		return new String(c.getPostedData(), StandardCharsets.UTF_8);
	}

	@Test
	void containers() {
		BlobStorageClient c = client("bct-box");
		// getContainers reflects the last listContainers call, so the listing is repeated after
		// both the create and the delete.
		c.createContainer();
		c.listContainers();
		assertTrue(c.getContainers().stream().anyMatch(x -> ((ContainerInfo) x).getName().equals("bct-box")));
		c.deleteContainer();
		c.listContainers();
		assertFalse(c.getContainers().stream().anyMatch(x -> ((ContainerInfo) x).getName().equals("bct-box")));
	}

	@Test
	void blobs() throws Exception {
		BlobStorageClient c = client("bct-blobs");
		c.createContainer();
		// Covers all 256 byte values, so any transfer that alters bytes or treats them as text
		// would break the round trip.
		byte[] all = new byte[256];
		for (int i = 0; i < 256; i++)
			all[i] = (byte) i;
		c.setPostedData(all);
		c.putBlob("one.txt");
		c.getBlob("one.txt");
		assertArrayEquals(all, c.getPostedData());
		// The range is inclusive at both ends: "250-255" returns six bytes, matching
		// copyOfRange(all, 250, 256). It is cleared afterwards so later reads fetch whole blobs.
		c.setRange("250-255");
		c.getBlob("one.txt");
		assertArrayEquals(java.util.Arrays.copyOfRange(all, 250, 256), c.getPostedData());
		c.setRange("");

		c.setPostedData("abc".getBytes(StandardCharsets.UTF_8));
		c.putBlock("two", "b1");
		c.setPostedData("déf".getBytes(StandardCharsets.UTF_8));
		c.putBlock("two", "b2");
		// Blocks are committed in the order they are added, b1 then b2, so the blob reads "abc"
		// followed by "déf".
		c.addBlock(1, "b1");
		c.addBlock(1, "b2");
		c.putBlockList("two");
		c.getBlob("two");
		assertEquals("abcdéf", text(c));

		c.listBlobs();
		assertEquals(2, c.getBlobs().size());
		assertEquals("two", ((BlobInfo) c.getBlobs().get(1)).getName());
		// "abcdéf" is 7 bytes in UTF-8 because é takes two, so the length counts bytes, not
		// characters. Index 1 holds "two" because one.txt sorts first.
		assertEquals(7, ((BlobInfo) c.getBlobs().get(1)).getContentLength());

		MetadataEntry m = new MetadataEntry();
		m.setName("color");
		m.setValue("blue");
		// Metadata goes through the client's list: entries added before setBlobMetadata are sent,
		// and getBlobMetadata refills the list. The list is cleared afterwards so later calls
		// carry none.
		c.getMetadata().add(m);
		c.setBlobMetadata("one.txt");
		c.getBlobMetadata("one.txt");
		assertEquals(1, c.getMetadata().size());
		assertEquals("blue", ((MetadataEntry) c.getMetadata().get(0)).getValue());
		c.getMetadata().clear();

		// The lease id is kept on the client. Blanking it sends the delete without one, which the
		// service refuses with LeaseIdMissing. Restoring it lets the second leaseBlob call act on
		// the held lease.
		c.leaseBlob("one.txt", 0);
		String lease = c.getLeaseId();
		assertFalse(lease.isEmpty());
		c.setLeaseId("");
		ApiException e = assertThrows(ApiException.class, () -> c.deleteBlob("one.txt", 0));
		assertTrue(e.getMessage().contains("LeaseIdMissing"), e.getMessage());
		c.setLeaseId(lease);
		c.leaseBlob("one.txt", 2);
		c.setLeaseId("");

		// The snapshot id is also kept on the client, so it is cleared before the copy and the
		// reads that follow.
		c.snapshotBlob("one.txt");
		assertFalse(c.getSnapshot().isEmpty());
		c.setSnapshot("");
		c.copyBlob("one.txt", "bct-blobs", "copy.txt");
		c.getBlob("copy.txt");
		assertArrayEquals(all, c.getPostedData());

		// The link is signed for 3600 seconds. Only its prefix and the presence of each query
		// field are checked, not their values.
		String link = c.getLink("one.txt", 3600);
		assertTrue(link.startsWith("http://127.0.0.1:10000/" + TableStub.ACCOUNT + "/bct-blobs/one.txt?"), link);
		for (String field : new String[] { "sv=2012-02-12", "&st=", "&se=", "&sr=b", "&sp=r", "&sig=" })
			assertTrue(link.contains(field), link);

		File in = File.createTempFile("bct", ".in"), out = new File(in.getPath() + ".out");
		Files.write(in.toPath(), "from a file".getBytes(StandardCharsets.UTF_8));
		// A data source path makes putBlob read from that file and getBlob write into it, in place
		// of the posted-data buffer. Clearing it returns to the buffer.
		c.setDataSource(in.getPath());
		c.putBlob("file.txt");
		c.setDataSource(out.getPath());
		c.getBlob("file.txt");
		assertEquals("from a file", Files.readString(out.toPath()));
		in.delete();
		out.delete();
		c.setDataSource("");

		// With a password set, put encrypts and get decrypts. Reading the same blob after the
		// password is cleared returns bytes that differ from the plain text.
		c.setEncryptionPassword("secret");
		c.setPostedData("sealed text".getBytes(StandardCharsets.UTF_8));
		c.putBlob("sealed");
		c.getBlob("sealed");
		assertEquals("sealed text", text(c));
		c.setEncryptionPassword("");
		c.getBlob("sealed");
		assertNotEquals("sealed text", text(c));
		// Sets an explicit hex key and IV through config; a key that contains a non-hex digit
		// ("0g") makes putBlob throw an ApiException.
		c.config("EncryptionKey=" + "00ff".repeat(16));
		c.config("EncryptionIV=" + "80A1".repeat(8));
		c.setPostedData(all);
		c.putBlob("sealed2");
		c.getBlob("sealed2");
		assertArrayEquals(all, c.getPostedData());
		c.config("EncryptionKey=" + "0g".repeat(32));
		assertThrows(ApiException.class, () -> c.putBlob("sealed3"));
		c.config("EncryptionKey=");
		c.config("EncryptionIV=");

		// A missing blob surfaces as an ApiException whose message begins with the service error
		// code.
		e = assertThrows(ApiException.class, () -> c.getBlob("missing.txt"));
		assertTrue(e.getMessage().startsWith("BlobNotFound"), e.getMessage());

		// Larger than one request, sent as blocks from StartByte on.
		byte[] big = new byte[65 * 1048576];
		// Each byte depends on both the low and the high bits of its index, so a block written at
		// the wrong offset would usually not match.
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) (i ^ i >> 16);
		c.setPostedData(big);
		// StartByte=41943040 (40 MiB) uploads only the last 25 MiB of the 65 MiB buffer, and
		// reading the blob back returns exactly that tail.
		c.config("StartByte=" + 40 * 1048576);
		c.putBlob("big");
		c.getBlob("big");
		assertArrayEquals(java.util.Arrays.copyOfRange(big, 40 * 1048576, big.length), c.getPostedData());
		c.deleteBlob("one.txt", 0);
		c.deleteContainer();
	}

	@Test
	void httpXmlRequest() throws Exception {
		BlobStorageClient c = client("bct-public");
		// Public access is set before the container is created; the unsigned HttpXmlRequest GET
		// below reads the blob through it.
		c.setPublicAccess(1);
		c.createContainer();
		c.setPostedData("public data".getBytes(StandardCharsets.UTF_8));
		c.putBlob("p.txt");
		String base = "http://127.0.0.1:10000/" + TableStub.ACCOUNT + "/bct-public/";

		HttpXmlRequest get = new HttpXmlRequest(null, null);
		get.sendGet(base + "p.txt");
		assertEquals("public data", new String(get.getResponseBody(), StandardCharsets.UTF_8));

		HttpXmlRequest missing = new HttpXmlRequest(null, null);
		// A missing blob raises an ApiException that carries the service's "does not exist" text.
		ApiException e = assertThrows(ApiException.class, () -> missing.sendGet(base + "none.txt"));
		assertTrue(e.getMessage().contains("does not exist"), e.getMessage());
		c.deleteContainer();

		// Each request sends the path and the query of its own URL, as given.
		List<String> queries = new ArrayList<>(), methods = new ArrayList<>();
		// Port 0 picks a free port. The handler records each request's raw path and query, its
		// method and its X-Tag header, and answers 204 with no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// getRawQuery returns null for a URL with no query, so those entries end in "?null",
			// as the expected lists show.
			queries.add(x.getRequestURI().getRawPath() + "?" + x.getRequestURI().getRawQuery());
			methods.add(x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("X-Tag"));
			x.sendResponseHeaders(204, -1);
			x.close();
		});
		server.start();
		try {
			String local = "http://127.0.0.1:" + server.getAddress().getPort();
			get.sendGet(local + "/p?v=a%20b&w=x");
			get.sendGet(local + "/plain?z=9");
			// Percent escapes and '+' in the path reach the server unchanged.
			get.sendGet(local + "/my%20doc+1.xml");
			assertEquals(List.of("/p?v=a%20b&w=x", "/plain?z=9", "/my%20doc+1.xml?null"), queries);
			// An added header goes with each request, and a POST after a GET is a POST.
			HttpXmlRequest tagged = new HttpXmlRequest(null, null);
			tagged.addHeader("X-Tag", "t");
			tagged.sendGet(local + "/t");
			tagged.sendPost(local + "/t");
			// subList(3, 5) skips the three requests that get sent earlier.
			assertEquals(List.of("/t?null", "/t?null"), queries.subList(3, 5));
			assertEquals(List.of("GET t", "POST t"), methods.subList(3, 5));
		} finally {
			// stop(0) in the finally block frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
