package PriteNo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the command-line daemon. A subclass checks the license before start and sets keyInvalid
 * or applies the license; start refuses to serve when the key is invalid.
 */
public class DaemonBase {
	protected boolean keyInvalid;

	/**
	 * @param options the options of the command line, as "--name value ..."
	 */
	public void start(String options) throws Exception {
		if (keyInvalid) {
			throw new Exception("No valid license was found. The daemon does not run without one.");
		}
		serve(options);
	}

	/**
	 * Reports the license the daemon runs under.
	 */
	protected void applyLicense(String licenseType, String productTitle) {
		System.out.println(productTitle + ": " + licenseType);
	}

	/**
	 * Serves the driver to SQL Server protocol (TDS) clients on 127.0.0.1 until the process ends.
	 * The options: "--port N" (default 1433) and "--connection <the driver's connection string>",
	 * given with or without its "jdbc:azure:" prefix.
	 */
	protected void serve(String options) throws Exception {
		int port = 1433;
		String connection = null;
		List<String> words = new ArrayList<String>();
		Matcher word = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(options == null ? "" : options);
		while (word.find())
			words.add(word.group(1) != null ? word.group(1) : word.group(2));
		for (int i = 0; i < words.size(); i++) {
			String name = words.get(i);
			String value = i + 1 < words.size() && !words.get(i + 1).startsWith("--") ? words.get(++i) : null;
			if (name.equals("--port") && value != null)
				port = Integer.parseInt(value);
			else if (name.equals("--connection") && value != null)
				connection = value.startsWith("jdbc:") ? value : "jdbc:azure:" + value;
			else
				throw new IllegalArgumentException("Unknown daemon option " + name + (value == null ? "" : " " + value) + ". The options are --port N and --connection \"Account=...;AccessKey=...;\".");
		}
		if (connection == null)
			throw new IllegalArgumentException("The daemon needs the driver's connection string: --connection \"Account=...;AccessKey=...;\".");
		TdsServer server = new TdsServer(port, connection);
		System.out.println("Listening on 127.0.0.1:" + server.getPort());
		server.serve();
	}
}
