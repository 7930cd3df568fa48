package PriteNo;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The daemon's SQL Server protocol (TDS) server: it listens on a port of 127.0.0.1 and serves
 * each client on a thread of its own (ExecutionSession), through a connection of the driver made
 * with the given URL. DaemonBase starts it once the licence check has passed.
 */
public class TdsServer implements Closeable {

	/** The driver's connection URL, for example "jdbc:azure:Account=...;AccessKey=...;". */
	final String url;

	private final ServerSocket listener;

	/** The server version: the driver's database product version ("15.0.5815") as major, minor, build. */
	private final int[] version = new int[3];

	/**
	 * Connects once to the driver, to read its version, and opens the port (0 picks a free one).
	 *
	 * @param url The driver's connection URL.
	 * @throws SQLException when the driver refuses the URL.
	 */
	public TdsServer(int port, String url) throws IOException, SQLException {
		this.url = url;
		try (Connection connection = DriverManager.getConnection(url)) {
			String[] parts = connection.getMetaData().getDatabaseProductVersion().split("\\.");
			for (int i = 0; i < parts.length && i < 3; i++)
				version[i] = parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
		}
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/**
	 * The port the server listens on.
	 */
	public int getPort() {
		return listener.getLocalPort();
	}

	/**
	 * Accepts clients until the server is closed, each served on a thread of its own.
	 */
	public void serve() throws IOException {
		while (true) {
			Socket client;
			try {
				client = listener.accept();
			} catch (SocketException e) {
				if (listener.isClosed())
					return;
				throw e;
			}
			Thread thread = new Thread(new ExecutionSession(this, client), "tds-client-" + client.getPort());
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Stops accepting clients.
	 */
	public void close() throws IOException {
		listener.close();
	}

	/**
	 * The server version the client is told at pre-login and login.
	 */
	int[] version() {
		return version;
	}

	/**
	 * The server's name in error messages.
	 */
	String name() {
		return "127.0.0.1";
	}
}
