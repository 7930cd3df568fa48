package PriteNo;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the table-service stand-in (stubs/TableServiceStub.java, compiled with the tests) once in
 * this JVM, on 127.0.0.1:10002 where the Local setting sends the client, for the development
 * account and key. Tests share it, so each uses tables of its own.
 */
public class TableStub {

	public static final String ACCOUNT = "devstoreaccount1";
	public static final String KEY = "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";

	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server == null)
			server = (HttpServer) Class.forName("TableServiceStub")
					.getMethod("start", int.class, String.class, String.class).invoke(null, 10002, ACCOUNT, KEY);
	}
}
