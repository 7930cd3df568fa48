package PriteNo;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The driver-side connection: a store of connection settings whose names ignore case and spaces
 * ("RTK" set is "rtk" read), checked by initialize, and the connection's log.
 */
public class CoreConnection {
	/** The URL the connection was opened with. */
	public String connectionUrl;
	/** Set while no statement has run the runtime-key check yet. */
	public boolean licenseCheckPending = true;
	private String label;
	private Map<String, String> settings = new LinkedHashMap<String, String>();

	/**
	 * @param label who opens the connection, e.g. "JDBC Driver"
	 */
	public CoreConnection(String label) {
		this.label = label;
	}

	private static String key(String name) {
		return name.replace(" ", "").toLowerCase(Locale.ROOT);
	}

	public void setProperty(String name, String value) {
		settings.put(key(name), value);
	}

	/**
	 * Returns the setting's value, or null when it was never set.
	 */
	public String getSetting(String name) {
		return settings.get(key(name));
	}

	/**
	 * Checks the settings a connection needs: Account and AccessKey must both be set.
	 */
	public void initialize() throws DriverException {
		boolean noAccount = isEmpty(getSetting("Account"));
		boolean noKey = isEmpty(getSetting("AccessKey"));
		if (noAccount && noKey) {
			throw new DriverException(ErrorMessages.format(ErrorMessages.ACCESS_KEY_ACCOUNT_REQUIRED_MSG));
		}
		if (noAccount) {
			throw new DriverException(ErrorMessages.format(ErrorMessages.ACCOUNT_PROPERTY_REQUIRED_MSG));
		}
		if (noKey) {
			throw new DriverException(ErrorMessages.format(ErrorMessages.ACCESS_KEY_PROPERTY_REQUIRED_MSG));
		}
	}

	/**
	 * Appends text to the Logfile setting's file when level is at most the Verbosity setting
	 * (default 1); without a Logfile nothing is logged.
	 */
	public void log(String text, int level) {
		String logfile = getSetting("Logfile");
		if (isEmpty(logfile)) {
			return;
		}
		int verbosity = 1;
		try {
			verbosity = Integer.parseInt(getSetting("Verbosity").trim());
		} catch (RuntimeException e) {
			// a missing or unreadable Verbosity keeps the default
		}
		new FileLogWriter(logfile, verbosity).log(level, "[" + label + "]\t" + text);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
