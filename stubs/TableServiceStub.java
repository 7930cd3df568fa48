/*
 * A stand-in for the table-storage service, for tests and local runs: the real service can't be
 * reached here, and the storage emulator on the npm registry does not speak the Atom XML that
 * AzureTableClient speaks. It keeps tables and entities in memory and answers the REST API
 * (API version 2012-02-12, Atom XML) in path style, http://127.0.0.1:<port>/<account>/..., for one
 * account, checking the Shared Key signature of every request as the service does for tables.
 *
 * Run:      java stubs/TableServiceStub.java [port] [account] [base64key]
 *           (defaults: 10002, the emulator's development account devstoreaccount1 and its key)
 * In-proc:  HttpServer s = TableServiceStub.start(port, account, key); ... s.stop(0);
 *           (port 0 picks a free port: s.getAddress().getPort(); the class is package-less, so
 *           callers in a package reach it by reflection: Class.forName("TableServiceStub"))
 */
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The in-memory table service: one account, its tables and their entities. */
public class TableServiceStub
{
	public static final String DEV_ACCOUNT = "devstoreaccount1";
	public static final String DEV_KEY =
			"Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";
	static final String NS_ATOM = "http://www.w3.org/2005/Atom";
	static final String NS_D = "http://schemas.microsoft.com/ado/2007/08/dataservices";
	static final String NS_M = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
	static final int PAGE = 1000;
	static final Pattern TABLE = Pattern.compile("Tables\\('((?:[^']|'')*)'\\)");
	static final Pattern ENTITY = Pattern.compile(
			"([^/()]+)\\(\\s*PartitionKey\\s*=\\s*'((?:[^']|'')*)'\\s*,\\s*RowKey\\s*=\\s*'((?:[^']|'')*)'\\s*\\)");
	static final Pattern COLLECTION = Pattern.compile("([^/()]+)(?:\\(\\))?");
	static final Pattern TABLE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9]{2,62}");
	static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?([LlDdMmFf])?");

	final String account;
	final byte[] key;
	/** Tables by name (names ignore case), each holding its entities in key order. */
	final TreeMap<String, Table> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	long lastTicks;

	TableServiceStub(String account, String base64Key)
	{
		this.account = account;
		this.key = Base64.getDecoder().decode(base64Key);
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10002;
		String account = args.length > 1 ? args[1] : DEV_ACCOUNT;
		HttpServer server = start(port, account, args.length > 2 ? args[2] : DEV_KEY);
		System.out.println("table service stand-in listening on http://127.0.0.1:"
				+ server.getAddress().getPort() + "/" + account);
	}

	/** Start a stand-in on 127.0.0.1:port (0 = any free port); stop it with stop(0). */
	public static HttpServer start(int port, String account, String base64Key) throws IOException
	{
		TableServiceStub stub = new TableServiceStub(account, base64Key);
		// Without TCP_NODELAY every reply waits ~40 ms for a delayed ACK; read when the server
		// classes first load, so set before the first server of this JVM.
		if (System.getProperty("sun.net.httpserver.nodelay") == null)
			System.setProperty("sun.net.httpserver.nodelay", "true");
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", stub::handle);
		server.start();
		return server;
	}

	/** A table: its name as created and its entities sorted by PartitionKey, then RowKey. */
	static final class Table
	{
		final String name;
		final TreeMap<String[], Entity> rows = new TreeMap<>(
				(a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));

		Table(String name)
		{
			this.name = name;
		}
	}

	/** An entity: keys, the service-set Timestamp and etag, and the typed properties. */
	static final class Entity
	{
		final String pk, rk;
		String timestamp, etag;
		Map<String, Val> props = new LinkedHashMap<>();

		Entity(String pk, String rk)
		{
			this.pk = pk;
			this.rk = rk;
		}

		/** All properties as a query sees them: the keys, Timestamp, then the user's. */
		Map<String, Val> view()
		{
			Map<String, Val> all = new LinkedHashMap<>();
			all.put("PartitionKey", new Val("Edm.String", pk));
			all.put("RowKey", new Val("Edm.String", rk));
			all.put("Timestamp", new Val("Edm.DateTime", timestamp));
			all.putAll(props);
			return all;
		}
	}

	/** A refused request: the HTTP status and the service's error code and message. */
	static final class Fail extends Exception
	{
		final int status;
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(int status, String code, String message)
		{
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	static Fail invalidInput()
	{
		return new Fail(400, "InvalidInput", "One of the request inputs is not valid.");
	}

	// ---------------------------------------------------------------- typed values

	/** A property value with its Edm type; the text is kept in the service's canonical form. */
	static final class Val
	{
		final String type, text;

		Val(String type, String text)
		{
			this.type = type;
			this.text = text;
		}

		/** Check a value of the given Edm type and bring it to canonical form. */
		static Val of(String type, String raw) throws Fail
		{
			String t = raw.trim();
			try
			{
				switch (type)
				{
				case "Edm.String":
					return new Val(type, raw);
				case "Edm.Int32":
					return new Val(type, Integer.toString(Integer.parseInt(t)));
				case "Edm.Int64":
					return new Val(type, Long.toString(Long.parseLong(t)));
				case "Edm.Double":
					return new Val(type, formatDouble(Double.parseDouble(t)));
				case "Edm.Boolean":
					if (t.equalsIgnoreCase("true") || t.equals("1"))
						return new Val(type, "true");
					if (t.equalsIgnoreCase("false") || t.equals("0"))
						return new Val(type, "false");
					throw invalidInput();
				case "Edm.DateTime":
					return new Val(type, formatInstant(parseInstant(t), false));
				case "Edm.Guid":
					if (!t.matches("[0-9A-Fa-f]{8}-([0-9A-Fa-f]{4}-){3}[0-9A-Fa-f]{12}"))
						throw invalidInput();
					return new Val(type, t.toLowerCase());
				case "Edm.Binary":
					Base64.getDecoder().decode(t);
					return new Val(type, t);
				default:
					throw invalidInput();
				}
			} catch (RuntimeException e)
			{
				throw invalidInput();
			}
		}

		boolean numeric()
		{
			return type.equals("Edm.Int32") || type.equals("Edm.Int64") || type.equals("Edm.Double");
		}

		/** Order two values, or null where the types do not compare (numbers compare across types). */
		static Integer compare(Val a, Val b)
		{
			if (a.numeric() && b.numeric())
			{
				if (a.type.equals("Edm.Double") || b.type.equals("Edm.Double"))
					return Double.compare(Double.parseDouble(a.text), Double.parseDouble(b.text));
				return Long.compare(Long.parseLong(a.text), Long.parseLong(b.text));
			}
			if (!a.type.equals(b.type))
				return null;
			switch (a.type)
			{
			case "Edm.Boolean":
				return Boolean.compare(Boolean.parseBoolean(a.text), Boolean.parseBoolean(b.text));
			case "Edm.DateTime":
				return parseInstant(a.text).compareTo(parseInstant(b.text));
			case "Edm.Binary":
				return Arrays.compare(Base64.getDecoder().decode(a.text), Base64.getDecoder().decode(b.text));
			default:
				return a.text.compareTo(b.text);
			}
		}
	}

	static String formatDouble(double d)
	{
		if (d == Math.rint(d) && Math.abs(d) < 1e15)
			return Long.toString((long) d);
		return Double.toString(d);
	}

	/** Parse an ISO date-time; without a zone it is UTC; a trailing zone name (UTC, GMT) is read too. */
	static Instant parseInstant(String s)
	{
		try
		{
			return OffsetDateTime.parse(s).toInstant();
		} catch (RuntimeException e)
		{
			Matcher m = Pattern.compile("(.*\\d)\\s*([A-Za-z]{3,})").matcher(s);
			if (m.matches())
				return LocalDateTime.parse(m.group(1)).atZone(ZoneId.of(m.group(2), ZoneId.SHORT_IDS))
						.toInstant();
			if (s.length() == 10)
				return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant();
			return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC);
		}
	}

	/** yyyy-MM-ddTHH:mm:ss[.fffffff]Z, the fraction in 100 ns ticks (all seven digits when full). */
	static String formatInstant(Instant i, boolean full)
	{
		String s = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC).format(i);
		String fraction = String.format("%07d", i.getNano() / 100);
		if (!full)
			fraction = fraction.replaceAll("0+$", "");
		return s + (fraction.isEmpty() ? "" : "." + fraction) + "Z";
	}

	/** A new Timestamp and etag, strictly later than the previous one. */
	void touch(Entity e)
	{
		Instant now = Instant.now();
		long ticks = Math.max(now.getEpochSecond() * 10_000_000L + now.getNano() / 100, lastTicks + 1);
		lastTicks = ticks;
		e.timestamp = formatInstant(Instant.ofEpochSecond(ticks / 10_000_000L, ticks % 10_000_000L * 100), true);
		e.etag = "W/\"datetime'" + e.timestamp.replace(":", "%3A") + "'\"";
	}

	// ---------------------------------------------------------------- $filter

	/** A condition of $filter: TRUE, FALSE, or null where a property is missing or types differ. */
	interface Cond
	{
		Boolean test(Map<String, Val> row);
	}

	/** Recursive-descent parser of the comparison subset of OData filters the service accepts. */
	static final class FilterParser
	{
		final List<Object> tokens = new ArrayList<>();
		int pos;

		FilterParser(String s) throws Fail
		{
			int i = 0;
			while (i < s.length())
			{
				char c = s.charAt(i);
				Matcher num = NUMBER.matcher(s).region(i, s.length());
				if (Character.isWhitespace(c))
					i++;
				else if (c == '(' || c == ')')
				{
					tokens.add(c);
					i++;
				} else if (c == '\'')
				{
					StringBuilder text = new StringBuilder();
					i = quoted(s, i, text);
					tokens.add(new Val("Edm.String", text.toString()));
				} else if ((Character.isDigit(c) || c == '-') && num.lookingAt())
				{
					tokens.add(number(num.group(), num.group(1) != null || num.group(2) != null,
							num.group(3)));
					i = num.end();
				} else if (Character.isLetter(c) || c == '_')
				{
					int start = i;
					while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'))
						i++;
					String word = s.substring(start, i);
					if (i < s.length() && s.charAt(i) == '\'')
					{
						StringBuilder text = new StringBuilder();
						i = quoted(s, i, text);
						tokens.add(typed(word.toLowerCase(), text.toString()));
					} else if (word.equals("true") || word.equals("false"))
						tokens.add(new Val("Edm.Boolean", word));
					else
						tokens.add(word);
				} else
					throw invalidInput();
			}
		}

		/** Read a quoted literal at i ('' stands for one quote); return the index after it. */
		static int quoted(String s, int i, StringBuilder out) throws Fail
		{
			for (i++; i < s.length(); i++)
				if (s.charAt(i) != '\'')
					out.append(s.charAt(i));
				else if (i + 1 < s.length() && s.charAt(i + 1) == '\'')
					out.append(s.charAt(++i));
				else
					return i + 1;
			throw invalidInput();
		}

		static Val number(String text, boolean decimal, String suffix) throws Fail
		{
			String digits = suffix == null ? text : text.substring(0, text.length() - 1);
			if (suffix != null && suffix.equalsIgnoreCase("L"))
				return Val.of("Edm.Int64", digits);
			if (decimal || suffix != null)
				return Val.of("Edm.Double", digits);
			try
			{
				return Val.of("Edm.Int32", Integer.toString(Integer.parseInt(digits)));
			} catch (NumberFormatException e)
			{
				return Val.of("Edm.Int64", digits);
			}
		}

		static Val typed(String prefix, String text) throws Fail
		{
			switch (prefix)
			{
			case "datetime":
				return Val.of("Edm.DateTime", text);
			case "guid":
				return Val.of("Edm.Guid", text);
			case "x":
			case "binary":
				if (!text.matches("([0-9A-Fa-f]{2})*"))
					throw invalidInput();
				byte[] b = new byte[text.length() / 2];
				for (int i = 0; i < b.length; i++)
					b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
				return new Val("Edm.Binary", Base64.getEncoder().encodeToString(b));
			default:
				throw invalidInput();
			}
		}

		Cond parse() throws Fail
		{
			Cond c = or();
			if (pos != tokens.size())
				throw invalidInput();
			return c;
		}

		boolean word(String w)
		{
			if (pos < tokens.size() && tokens.get(pos) instanceof String && ((String) tokens.get(pos)).equals(w))
			{
				pos++;
				return true;
			}
			return false;
		}

		Object next() throws Fail
		{
			if (pos >= tokens.size())
				throw invalidInput();
			return tokens.get(pos++);
		}

		Cond or() throws Fail
		{
			return chain(true);
		}

		/**
		 * Operands joined by "or" (isOr, operands are and-chains) or "and" (operands are unary), in
		 * three-valued logic: an operand equal to the deciding value (true for or, false for and)
		 * decides; otherwise an unknown (null) operand makes the result unknown.
		 */
		Cond chain(boolean isOr) throws Fail
		{
			Boolean decides = isOr;
			Cond left = isOr ? chain(false) : unary();
			while (word(isOr ? "or" : "and"))
			{
				Cond l = left, r = isOr ? chain(false) : unary();
				left = row -> {
					Boolean a = l.test(row), b = r.test(row);
					return decides.equals(a) || decides.equals(b) ? decides
							: a == null || b == null ? null : !decides;
				};
			}
			return left;
		}

		Cond unary() throws Fail
		{
			if (word("not"))
			{
				Cond inner = unary();
				return row -> {
					Boolean v = inner.test(row);
					return v == null ? null : !v;
				};
			}
			if (pos < tokens.size() && tokens.get(pos).equals('('))
			{
				pos++;
				Cond inner = or();
				if (!Character.valueOf(')').equals(next()))
					throw invalidInput();
				return inner;
			}
			Object a = operand();
			Object op = next();
			Object b = operand();
			if (!List.of("eq", "ne", "gt", "ge", "lt", "le").contains(op))
				throw invalidInput();
			String o = (String) op;
			return row -> {
				Val x = a instanceof Val ? (Val) a : row.get(a), y = b instanceof Val ? (Val) b : row.get(b);
				Integer c = x == null || y == null ? null : Val.compare(x, y);
				if (c == null)
					return null;
				switch (o)
				{
				case "eq": return c == 0;
				case "ne": return c != 0;
				case "gt": return c > 0;
				case "ge": return c >= 0;
				case "lt": return c < 0;
				default: return c <= 0;
				}
			};
		}

		/** A literal or a property name (a name followed by '(' is a function, which the service refuses). */
		Object operand() throws Fail
		{
			Object t = next();
			if (t instanceof Val)
				return t;
			if (!(t instanceof String) || List.of("and", "or", "not", "eq", "ne", "gt", "ge", "lt", "le")
					.contains(t) || pos < tokens.size() && tokens.get(pos).equals('('))
				throw invalidInput();
			return t;
		}
	}

	static Cond filter(Map<String, String> query) throws Fail
	{
		String f = query.get("$filter");
		return f == null || f.trim().isEmpty() ? row -> Boolean.TRUE : new FilterParser(f).parse();
	}

	static int top(Map<String, String> query) throws Fail
	{
		String t = query.get("$top");
		if (t == null)
			return PAGE;
		try
		{
			int n = Integer.parseInt(t.trim());
			if (n < 1 || n > PAGE)
				throw invalidInput();
			return n;
		} catch (NumberFormatException e)
		{
			throw invalidInput();
		}
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex) throws IOException
	{
		try
		{
			synchronized (this)
			{
				authenticate(ex);
				route(ex);
			}
		} catch (Fail f)
		{
			send(ex, f.status, "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?><error xmlns=\""
					+ NS_M + "\"><code>" + f.code + "</code><message xml:lang=\"en-US\">" + esc(f.getMessage())
					+ "</message></error>", "Content-Type", "application/xml");
		} catch (RuntimeException e)
		{
			send(ex, 500, "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?><error xmlns=\"" + NS_M
					+ "\"><code>InternalError</code><message xml:lang=\"en-US\">" + esc(String.valueOf(e))
					+ "</message></error>", "Content-Type", "application/xml");
		} finally
		{
			ex.close();
		}
	}

	/**
	 * Shared Key for tables: VERB, Content-MD5, Content-Type, date (x-ms-date, else Date) and
	 * "/" + account + the URI path (+ "?comp=" value), signed with HMAC-SHA256 of the decoded key.
	 * The path is accepted as sent (encoded) or decoded.
	 */
	void authenticate(HttpExchange ex) throws Fail
	{
		Headers h = ex.getRequestHeaders();
		// The request date is not checked against the clock in this stub, unlike the service,
		// which refuses a request dated more than 15 minutes from its own time.
		String date = h.getFirst("x-ms-date") != null ? h.getFirst("x-ms-date") : h.getFirst("Date");
		String comp = query(ex).get("comp");
		// Content-MD5 enters the signature but the body is never hashed here, unlike the service,
		// which rejects a body whose MD5 differs from the header.
		String head = ex.getRequestMethod() + "\n" + nz(h.getFirst("Content-MD5")) + "\n"
				+ nz(h.getFirst("Content-Type")) + "\n" + nz(date) + "\n/" + account;
		String tail = comp == null ? "" : "?comp=" + comp;
		// Only the SharedKey scheme is accepted in this stub, unlike the service, which also takes
		// SharedKeyLite and shared access signatures.
		String auth = h.getFirst("Authorization");
		for (String path : new String[] { ex.getRequestURI().getRawPath(), ex.getRequestURI().getPath() })
			if (date != null && ("SharedKey " + account + ":" + sign(head + path + tail)).equals(auth))
				return;
		throw new Fail(403, "AuthenticationFailed", "Server failed to authenticate the request. Make sure the"
				+ " value of Authorization header is formed correctly including the signature.");
	}

	String sign(String stringToSign)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> query(HttpExchange ex)
	{
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String part : raw.split("&"))
			{
				int eq = part.indexOf('=');
				if (!part.isEmpty())
					q.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8),
							eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	void route(HttpExchange ex) throws Fail, IOException
	{
		String path = ex.getRequestURI().getPath(), prefix = "/" + account + "/";
		if (!path.startsWith(prefix))
			throw new Fail(400, "InvalidUri", "The requested URI does not represent any resource on the server.");
		String rest = path.substring(prefix.length()), method = ex.getRequestMethod();
		Map<String, String> q = query(ex);
		String base = "http://" + nz(ex.getRequestHeaders().getFirst("Host")) + prefix;
		Matcher m;
		if (rest.equals("Tables") || rest.equals("Tables()"))
		{
			if (method.equals("GET"))
				queryTables(ex, q, base);
			else if (method.equals("POST"))
				createTable(ex, base);
			else
				throw badVerb();
		} else if ((m = TABLE.matcher(rest)).matches())
		{
			String name = m.group(1).replace("''", "'");
			if (method.equals("GET"))
				send(ex, 200, xmlHead() + tableEntry(base, table(name, "ResourceNotFound").name, true), atom());
			else if (method.equals("DELETE"))
			{
				// The name is free again at once here, unlike the service, which answers 409
				// TableBeingDeleted to a create of that name for a while after a delete.
				tables.remove(table(name, "ResourceNotFound").name);
				send(ex, 204, null);
			} else
				throw badVerb();
		} else if ((m = ENTITY.matcher(rest)).matches())
		{
			Table t = table(m.group(1), "TableNotFound");
			String[] k = { m.group(2).replace("''", "'"), m.group(3).replace("''", "'") };
			String ifMatch = ex.getRequestHeaders().getFirst("If-Match");
			if (method.equals("GET"))
				send(ex, 200, xmlHead() + entityEntry(base, t, existing(t, k, null), null, true), atom());
			else if (method.equals("PUT") || method.equals("MERGE"))
				updateEntity(ex, t, k, ifMatch, method.equals("MERGE"));
			else if (method.equals("DELETE"))
			{
				if (ifMatch == null)
					throw new Fail(400, "MissingRequiredHeader", "An HTTP header that's mandatory for this request"
							+ " is not specified.");
				existing(t, k, ifMatch);
				t.rows.remove(k);
				send(ex, 204, null);
			} else
				throw badVerb();
		} else if ((m = COLLECTION.matcher(rest)).matches())
		{
			// A POST to $batch lands here and fails as a missing table, unlike the service, which
			// runs entity group transactions at that path.
			Table t = table(m.group(1), "TableNotFound");
			if (method.equals("GET"))
				queryEntities(ex, t, q, base);
			else if (method.equals("POST"))
				insertEntity(ex, t, base);
			else
				throw badVerb();
		} else
			throw new Fail(400, "InvalidUri", "The requested URI does not represent any resource on the server.");
	}

	static Fail badVerb()
	{
		return new Fail(405, "UnsupportedHttpVerb", "The resource doesn't support specified Http Verb.");
	}

	Table table(String name, String missingCode) throws Fail
	{
		Table t = tables.get(name);
		if (t == null)
			throw missingCode.equals("TableNotFound") ? new Fail(404, "TableNotFound", "The table specified does not exist.")
					: new Fail(404, "ResourceNotFound", "The specified resource does not exist.");
		return t;
	}

	/** The stored entity with these keys; 404 if none, 412 if ifMatch is neither "*" nor its etag. */
	static Entity existing(Table t, String[] k, String ifMatch) throws Fail
	{
		Entity e = t.rows.get(k);
		if (e == null)
			throw new Fail(404, "ResourceNotFound", "The specified resource does not exist.");
		if (ifMatch != null && !ifMatch.equals("*") && !ifMatch.equals(e.etag))
			throw new Fail(412, "UpdateConditionNotSatisfied",
					"The update condition specified in the request was not satisfied.");
		return e;
	}

	// ---------------------------------------------------------------- operations

	void queryTables(HttpExchange ex, Map<String, String> q, String base) throws Fail, IOException
	{
		Cond cond = filter(q);
		int top = top(q);
		String from = q.get("NextTableName");
		StringBuilder body = new StringBuilder(feedHead(base, "Tables"));
		String next = null;
		int n = 0;
		for (Table t : (from == null ? tables : tables.tailMap(from, true)).values())
			if (Boolean.TRUE.equals(cond.test(Map.of("TableName", new Val("Edm.String", t.name)))))
			{
				if (n++ == top)
				{
					next = t.name;
					break;
				}
				body.append(tableEntry(base, t.name, false));
			}
		send(ex, 200, body.append("</feed>").toString(), next == null ? atom()
				: new String[] { "Content-Type", atom()[1], "x-ms-continuation-NextTableName", next });
	}

	void createTable(HttpExchange ex, String base) throws Fail, IOException
	{
		Map<String, String> names = new HashMap<>();
		readProperties(ex).forEach((k, v) -> names.put(k, v.text));
		String name = names.get("TableName");
		if (name == null || !TABLE_NAME.matcher(name).matches() || name.equalsIgnoreCase("Tables"))
			throw new Fail(400, "InvalidResourceName", "The specified resource name contains invalid characters.");
		if (tables.containsKey(name))
			throw new Fail(409, "TableAlreadyExists", "The table specified already exists.");
		tables.put(name, new Table(name));
		send(ex, 201, xmlHead() + tableEntry(base, name, true), "Content-Type", atom()[1], "Location",
				base + "Tables('" + name + "')");
	}

	void queryEntities(HttpExchange ex, Table t, Map<String, String> q, String base) throws Fail, IOException
	{
		Cond cond = filter(q);
		int top = top(q);
		Set<String> select = null;
		if (q.get("$select") != null && !q.get("$select").trim().equals("*"))
		{
			select = new LinkedHashSet<>();
			for (String s : q.get("$select").split(","))
				if (!s.trim().isEmpty())
					select.add(s.trim());
		}
		String npk = q.get("NextPartitionKey"), nrk = q.get("NextRowKey");
		StringBuilder body = new StringBuilder(feedHead(base, t.name));
		Entity next = null;
		int n = 0;
		for (Entity e : (npk == null ? t.rows : t.rows.tailMap(new String[] { npk, nz(nrk) }, true)).values())
			if (Boolean.TRUE.equals(cond.test(e.view())))
			{
				if (n++ == top)
				{
					next = e;
					break;
				}
				body.append(entityEntry(base, t, e, select, false));
			}
		body.append("</feed>");
		if (next == null)
			send(ex, 200, body.toString(), atom());
		else
			send(ex, 200, body.toString(), "Content-Type", atom()[1], "x-ms-continuation-NextPartitionKey", next.pk,
					"x-ms-continuation-NextRowKey", next.rk);
	}

	void insertEntity(HttpExchange ex, Table t, String base) throws Fail, IOException
	{
		Map<String, Val> props = readProperties(ex);
		Val pk = props.remove("PartitionKey"), rk = props.remove("RowKey");
		props.remove("Timestamp");
		if (pk == null || rk == null)
			throw new Fail(400, "PropertiesNeedValue", "The values are not specified for all properties in the entity.");
		if (!pk.type.equals("Edm.String") || !rk.type.equals("Edm.String"))
			throw invalidInput();
		// Keys are not checked for /, \, # or ?, which the service refuses in PartitionKey and
		// RowKey, nor for its size limits.
		String[] k = { pk.text, rk.text };
		if (t.rows.containsKey(k))
			throw new Fail(409, "EntityAlreadyExists", "The specified entity already exists.");
		Entity e = new Entity(pk.text, rk.text);
		e.props = props;
		touch(e);
		t.rows.put(k, e);
		send(ex, 201, xmlHead() + entityEntry(base, t, e, null, true), "Content-Type", atom()[1], "ETag", e.etag,
				"Location", base + entityPath(t, e));
	}

	/** PUT replaces, MERGE merges; without If-Match either one inserts a missing entity. */
	void updateEntity(HttpExchange ex, Table t, String[] k, String ifMatch, boolean merge) throws Fail, IOException
	{
		Map<String, Val> props = readProperties(ex);
		props.keySet().removeAll(List.of("PartitionKey", "RowKey", "Timestamp"));
		Entity e = ifMatch == null ? t.rows.get(k) : existing(t, k, ifMatch);
		if (e == null)
		{
			e = new Entity(k[0], k[1]);
			t.rows.put(k, e);
		}
		if (merge)
			e.props.putAll(props);
		else
			e.props = props;
		touch(e);
		send(ex, 204, null, "ETag", e.etag);
	}

	/** The d: children of m:properties in an Atom entry body, with their types; m:null ones are left out. */
	static Map<String, Val> readProperties(HttpExchange ex) throws Fail, IOException
	{
		byte[] bytes = ex.getRequestBody().readAllBytes();
		Map<String, Val> props = new LinkedHashMap<>();
		NodeList list;
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			list = f.newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getElementsByTagNameNS(NS_M,
					"properties");
		} catch (Exception e)
		{
			throw invalidInput();
		}
		if (list.getLength() == 0)
			throw invalidInput();
		for (Node n = list.item(0).getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && NS_D.equals(n.getNamespaceURI()))
			{
				Element el = (Element) n;
				String type = el.getAttributeNS(NS_M, "type");
				if (!"true".equals(el.getAttributeNS(NS_M, "null")))
					props.put(el.getLocalName(), Val.of(type.isEmpty() ? "Edm.String" : type, el.getTextContent()));
			}
		return props;
	}

	// ---------------------------------------------------------------- Atom XML out

	static String xmlHead()
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>";
	}

	static String[] atom()
	{
		return new String[] { "Content-Type", "application/atom+xml;charset=utf-8" };
	}

	static String namespaces(String base)
	{
		return " xml:base=\"" + esc(base) + "\" xmlns:d=\"" + NS_D + "\" xmlns:m=\"" + NS_M + "\" xmlns=\"" + NS_ATOM
				+ "\"";
	}

	static String feedHead(String base, String title)
	{
		return xmlHead() + "<feed" + namespaces(base) + "><title type=\"text\">" + esc(title) + "</title><id>"
				+ esc(base + title) + "</id><updated>" + formatInstant(Instant.now().truncatedTo(ChronoUnit.SECONDS), false)
				+ "</updated><link rel=\"self\" title=\"" + esc(title) + "\" href=\"" + esc(title) + "\" />";
	}

	String entryHead(String base, String path, String title, String term, String etag, boolean root)
	{
		return "<entry" + (root ? namespaces(base) : "") + (etag == null ? "" : " m:etag=\"" + esc(etag) + "\"")
				+ "><id>" + esc(base + path) + "</id><title type=\"text\"></title><updated>"
				+ formatInstant(Instant.now().truncatedTo(ChronoUnit.SECONDS), false) + "</updated><author><name /></author><link rel=\"edit\" title=\""
				+ esc(title) + "\" href=\"" + esc(path) + "\" /><category term=\"" + esc(account + "." + term)
				+ "\" scheme=\"" + NS_D + "/scheme\" /><content type=\"application/xml\"><m:properties>";
	}

	String tableEntry(String base, String name, boolean root)
	{
		return entryHead(base, "Tables('" + name + "')", "Tables", "Tables", null, root) + "<d:TableName>"
				+ esc(name) + "</d:TableName></m:properties></content></entry>";
	}

	static String entityPath(Table t, Entity e)
	{
		return t.name + "(PartitionKey='" + keyText(e.pk) + "',RowKey='" + keyText(e.rk) + "')";
	}

	static String keyText(String key)
	{
		return URLEncoder.encode(key.replace("'", "''"), StandardCharsets.UTF_8).replace("+", "%20")
				.replace("%27", "'");
	}

	/** One entity as an Atom entry; with a $select only the named properties (missing ones as m:null). */
	String entityEntry(String base, Table t, Entity e, Set<String> select, boolean root)
	{
		StringBuilder sb = new StringBuilder(entryHead(base, entityPath(t, e), t.name, t.name, e.etag, root));
		Map<String, Val> all = e.view();
		for (String name : select == null ? all.keySet() : select)
		{
			Val v = all.get(name);
			sb.append("<d:").append(esc(name));
			if (v == null)
				sb.append(" m:null=\"true\" />");
			else
				sb.append(v.type.equals("Edm.String") ? "" : " m:type=\"" + v.type + "\"").append('>')
						.append(esc(v.text)).append("</d:").append(esc(name)).append('>');
		}
		return sb.append("</m:properties></content></entry>").toString();
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String nz(String s)
	{
		return s == null ? "" : s;
	}

	/** Send a reply (body null: none) with the service's standard headers and name/value pairs. */
	static void send(HttpExchange ex, int status, String body, String... headers) throws IOException
	{
		Headers h = ex.getResponseHeaders();
		h.set("x-ms-request-id", UUID.randomUUID().toString());
		// Every reply is Atom XML with version 2012-02-12, whatever version or Accept header the
		// request sends, unlike the service, which answers JSON when a later version asks for it.
		h.set("x-ms-version", "2012-02-12");
		h.set("DataServiceVersion", "1.0;");
		for (int i = 0; i + 1 < headers.length; i += 2)
			h.set(headers[i], headers[i + 1]);
		if (body == null)
		{
			ex.sendResponseHeaders(status, -1);
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
