package PriteNo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * One client session of the TDS server, run on its own thread: it reads the client's messages
 * (pre-login, login, SQL batches, procedure calls), answers them through a connection of the
 * driver, and holds the databases it can see, the prepared statements and whether the client
 * has gone.
 */
class ExecutionSession implements Runnable {

	private static final ThreadLocal<ExecutionSession> CURRENT = new ThreadLocal<ExecutionSession>();

	/** The TDS version the server speaks at most: 7.4. */
	static final int TDS_74 = 0x74000004;

	/** The names of the procedures a client calls by number (MS-TDS 2.2.6.6, ProcID). */
	private static final String[] PROC_IDS = { null, "sp_cursor", "sp_cursoropen", "sp_cursorprepare", "sp_cursorexecute",
			"sp_cursorprepexec", "sp_cursorunprepare", "sp_cursorfetch", "sp_cursoroption", "sp_cursorclose", "sp_executesql",
			"sp_prepare", "sp_execute", "sp_prepexec", "sp_prepexecrpc", "sp_unprepare" };

	/**
	 * The databases by upper-cased name.
	 */
	Hashtable<String, Catalog> catalogs = new Hashtable<String, Catalog>();

	boolean aborted;

	/** The settings the session's handlers share. */
	ServerContext context = new ServerContext();

	/** The select list a catalog batch applies to the procedure's rows, or null. */
	String selectList;

	/** The prepared statements by handle: their text and parameter definitions. */
	final Map<Integer, String[]> prepared = new HashMap<Integer, String[]>();

	/** The packet size agreed at login. */
	int packetSize = 4096;

	/** The driver's connection, open from login on. */
	Connection connection;

	private final TdsServer server;
	private final Socket socket;
	private DataInputStream in;
	private OutputStream out;
	private int packetId;
	private int nextHandle;
	/** Whether another procedure call of the same request follows the one being answered. */
	private boolean moreCalls;
	/** The handler of the catalog procedures. */
	FunctionCallExecutor procedures;
	private StatementExecutor statements;

	ExecutionSession(TdsServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
		context.protocolVersion = TDS_74;
	}

	/**
	 * The session the current thread serves.
	 */
	static ExecutionSession current() {
		return CURRENT.get();
	}

	/**
	 * Finds a database by name, in any case.
	 *
	 * @throws RequestException when there is no such database.
	 */
	Catalog getCatalog(String database) throws RequestException {
		Catalog catalog = catalogs.get(database.toUpperCase());
		if (catalog == null)
			throw new RequestException(16, "Database '" + database + "' does not exist.");
		return catalog;
	}

	boolean isAborted() {
		return aborted;
	}

	/**
	 * Serves the client until it closes the connection.
	 */
	public void run() {
		CURRENT.set(this);
		try (Socket s = socket) {
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new BufferedOutputStream(s.getOutputStream());
			int[] type = new int[1];
			for (byte[] message = readMessage(type); message != null; message = readMessage(type)) {
				if (type[0] == 0x12) {
					preLogin();
				} else if (type[0] == 0x10) {
					if (!login(message))
						return;
				} else if (connection == null) {
					sendError(new RequestException(16, "The client has not logged in."), false);
					return;
				} else if (type[0] == 0x01) {
					statements.runBatch(this, batchText(message));
				} else if (type[0] == 0x03) {
					procedureCalls(message);
				} else if (type[0] == 0x06) {
					ResponseBuffer buffer = new ResponseBuffer();
					ResponseTokens.writeDone(buffer, ResponseTokens.DONE, context.protocolVersion, ResponseTokens.DONE_ATTN, 0, 0);
					send(4, buffer, true);
				} else {
					sendError(new RequestException(16, "The request type " + type[0] + " is not supported."), false);
				}
			}
		} catch (IOException | UncheckedIOException e) {
			aborted = true;
		} finally {
			CURRENT.remove();
			try {
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				// the session ends either way
			}
		}
	}

	/**
	 * Reads the packets of one message and returns its data, or null at the end of the stream.
	 */
	private byte[] readMessage(int[] type) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int status = 0;
		boolean first = true;
		while ((status & 1) == 0) {
			int t = in.read();
			if (t < 0) {
				if (first)
					return null;
				throw new EOFException("The client closed the connection within a message.");
			}
			type[0] = t;
			status = in.readUnsignedByte();
			int length = in.readUnsignedShort();
			in.readInt();
			byte[] body = new byte[length - 8];
			in.readFully(body);
			data.write(body, 0, body.length);
			first = false;
		}
		return data.toByteArray();
	}

	/**
	 * Sends the buffered bytes as packets and takes them from the buffer. Unless last, only full
	 * packets go and the rest stays; when last, the final packet ends the message, unless another
	 * procedure call of the request follows.
	 */
	void send(int type, ResponseBuffer buffer, boolean last) {
		int body = packetSize - 8;
		int position = 0;
		int length = buffer.size();
		try {
			while (true) {
				int size = Math.min(body, length - position);
				if (!last && size < body)
					break;
				boolean end = last && position + size == length;
				if (end && moreCalls && size == 0)
					break;
				out.write(type);
				out.write(end && !moreCalls ? 1 : 0);
				out.write((size + 8) >> 8);
				out.write(size + 8);
				out.write(0);
				out.write(0);
				out.write(++packetId);
				out.write(0);
				out.write(buffer.buffer(), position, size);
				position += size;
				if (end)
					break;
			}
			out.flush();
		} catch (IOException e) {
			aborted = true;
			throw new UncheckedIOException(e);
		}
		buffer.removeFirst(position);
	}

	/**
	 * Answers the pre-login message: the server version, no encryption (ENCRYPT_NOT_SUP), no
	 * instance, no MARS.
	 */
	private void preLogin() {
		int[] version = server.version();
		ResponseBuffer buffer = new ResponseBuffer();
		int[][] options = { { 0, 6 }, { 1, 1 }, { 2, 1 }, { 3, 0 }, { 4, 1 } };
		int offset = options.length * 5 + 1;
		for (int[] option : options) {
			buffer.write(option[0]);
			buffer.write(offset >> 8);
			buffer.write(offset);
			buffer.write(0);
			buffer.write(option[1]);
			offset += option[1];
		}
		buffer.write(0xFF);
		buffer.write(version[0]);
		buffer.write(version[1]);
		buffer.write(version[2] >> 8);
		buffer.write(version[2]);
		buffer.writeShort(0);
		buffer.write(2);
		buffer.write(0);
		buffer.write(0);
		send(4, buffer, true);
	}

	/**
	 * Reads the login message, opens the driver's connection and answers with the database, the
	 * collation, the login acknowledgement and the packet size.
	 *
	 * @return Whether the login succeeded.
	 */
	private boolean login(byte[] message) {
		ByteBuffer b = ProcedureParameter.wrap(message);
		int clientVersion = b.getInt(4);
		context.protocolVersion = Integer.compareUnsigned(clientVersion, TDS_74) < 0 ? clientVersion : TDS_74;
		int size = b.getInt(8);
		if (size >= 512 && size <= 32767)
			packetSize = size;
		String requested = text(message, 68);
		try {
			connection = DriverManager.getConnection(server.url);
			DatabaseMetaData metadata = connection.getMetaData();
			String name = connection.getCatalog() == null ? "" : connection.getCatalog();
			if (requested.length() > 0 && !requested.equalsIgnoreCase(name)) {
				sendError(new RequestException(16, "Cannot open database \"" + requested + "\" requested by the login. The login failed."), false);
				return false;
			}
			catalogs.put(name.toUpperCase(), new Catalog(name, metadata));
			context.defaultDatabase = name;
			context.metadata = metadata;
			context.properties.setProperty("DBMS_NAME", metadata.getDatabaseProductName());
			context.properties.setProperty("DBMS_VER", metadata.getDatabaseProductVersion());
			context.properties.setProperty("OWNER_TERM", metadata.getSchemaTerm());
			context.properties.setProperty("TABLE_TERM", "table");
			context.properties.setProperty("QUALIFIER_TERM", metadata.getCatalogTerm());
		} catch (SQLException e) {
			sendError(new RequestException(16, "Login failed: " + e.getMessage()), false);
			return false;
		}
		procedures = new FunctionCallExecutor(context);
		statements = new StatementExecutor();
		int[] version = server.version();
		ResponseBuffer buffer = new ResponseBuffer();
		ResponseTokens.writeEnvChange(buffer, 1, context.defaultDatabase, "");
		ResponseTokens.writeCollationChange(buffer);
		ResponseTokens.writeLoginAck(buffer, context.protocolVersion, context.properties.getProperty("DBMS_NAME"), version[0], version[1], version[2]);
		ResponseTokens.writeEnvChange(buffer, 4, String.valueOf(packetSize), "4096");
		ResponseTokens.writeDone(buffer, ResponseTokens.DONE, context.protocolVersion, 0, 0, 0);
		send(4, buffer, true);
		return true;
	}

	/** A text of the login message, given by the offset and length at a position of its fixed part. */
	private static String text(byte[] message, int position) {
		ByteBuffer b = ProcedureParameter.wrap(message);
		int offset = b.getShort(position) & 0xFFFF;
		int length = b.getShort(position + 2) & 0xFFFF;
		return new String(message, offset, length * 2, StandardCharsets.UTF_16LE);
	}

	/** The text of a SQL batch, after its headers. */
	private String batchText(byte[] message) {
		int start = ProcedureParameter.wrap(message).getInt(0);
		return new String(message, start, message.length - start, StandardCharsets.UTF_16LE);
	}

	/**
	 * Runs the procedure calls of an RPC message: catalog procedures through FunctionCallExecutor,
	 * the others (sp_executesql, the prepare and execute procedures, the driver's procedures)
	 * through StatementExecutor.
	 */
	private void procedureCalls(byte[] message) {
		ByteBuffer b = ProcedureParameter.wrap(message);
		b.position(b.getInt(0));
		try {
			while (b.hasRemaining()) {
				FunctionCall call = new FunctionCall();
				int length = b.getShort() & 0xFFFF;
				if (length == 0xFFFF) {
					int id = b.getShort() & 0xFFFF;
					call.name = id < PROC_IDS.length ? PROC_IDS[id] : "procedure " + id;
				} else {
					call.name = ProcedureParameter.readText(b, length);
				}
				b.getShort();
				List<ProcedureParameter> params = new ArrayList<ProcedureParameter>();
				while (b.hasRemaining()) {
					int next = b.get(b.position()) & 0xFF;
					if (next == 0x80 || next == 0xFF || next == 0xFE) {
						b.get();
						break;
					}
					params.add(ProcedureParameter.read(b));
				}
				moreCalls = b.hasRemaining();
				ProcedureParameter[] paramTable = params.toArray(new ProcedureParameter[0]);
				String standard = SystemProcedures.standardName(call.name);
				try {
					if (standard == null) {
						statements.execute(this, call, paramTable);
					} else {
						if (FunctionCall.parseName(standard).matches(null, null, SystemProcedures.UNPREPARE) && paramTable.length > 0)
							prepared.remove(Integer.valueOf(String.valueOf(paramTable[0].value)));
						call.name = standard;
						procedures.execute(this, call, paramTable);
					}
				} catch (RequestException e) {
					sendError(e, true);
				}
			}
		} catch (RequestException | RuntimeException e) {
			moreCalls = false;
			sendError(e instanceof RequestException ? (RequestException) e : new RequestException(16, "Malformed procedure call: " + e), true);
		} finally {
			moreCalls = false;
		}
	}

	/**
	 * Sends an error and the done token that ends the response.
	 */
	void sendError(RequestException e, boolean procedure) {
		ResponseBuffer buffer = new ResponseBuffer();
		ResponseTokens.writeError(buffer, 50000, e.getSeverity(), e.getMessage(), server.name());
		ResponseTokens.writeDone(buffer, procedure ? ResponseTokens.DONEPROC : ResponseTokens.DONE, context.protocolVersion,
				ResponseTokens.DONE_ERROR, 0, 0);
		send(4, buffer, true);
	}

	/**
	 * Keeps a statement and its parameter definitions under a new handle.
	 */
	int prepare(String sql, String definitions) {
		prepared.put(++nextHandle, new String[] { sql, definitions });
		return nextHandle;
	}

	/**
	 * Makes a database the one in use, writing the environment change to the response.
	 */
	void useDatabase(String name, ResponseBuffer buffer) throws RequestException {
		Catalog catalog = getCatalog(name);
		ResponseTokens.writeEnvChange(buffer, 1, catalog.name, context.defaultDatabase);
		context.defaultDatabase = catalog.name;
	}

	String serverName() {
		return server.name();
	}
}
