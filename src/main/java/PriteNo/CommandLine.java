package PriteNo;

/**
 * The command line: options with a long and a short name ("--version" or "-v"), each followed by
 * its values. Any other option is kept for the daemon.
 */
public class CommandLine {
	public static final String NODE_ID = "nodeid";
	public static final String VERSION = "version";
	public static final String INSTALL_LICENSE = "install";
	/** Each known option's long name and short name. */
	private static final String[][] NAMES = { { NODE_ID, "n" }, { VERSION, "v" }, { INSTALL_LICENSE, "i" } };

	/**
	 * Reads the arguments into options: an argument starting with '-' names an option (its dashes
	 * and case do not matter), the arguments after it are its values, in order. A value before any
	 * option is refused.
	 */
	public static HeaderCollection parse(String[] args) {
		HeaderCollection options = new HeaderCollection();
		HeaderEntry option = null;
		for (String arg : args) {
			if (arg.startsWith("-") && arg.length() > 1) {
				String name = HeaderNameNormalizer.normalize(arg);
				String altName = null;
				for (String[] names : NAMES) {
					if (name.equals(names[0]) || name.equals(names[1])) {
						name = names[0];
						altName = names[1];
					}
				}
				option = new HeaderEntry(name, altName);
				options.addEntry(option);
			} else if (option == null) {
				throw new IllegalArgumentException("Unexpected argument '" + arg + "': options start with '-'.");
			} else {
				option.getValueList().add(arg);
			}
		}
		return options;
	}

	/**
	 * Prints the title and starts the daemon with the options, written back as
	 * "--name value ..." (a value holding white space in double quotes).
	 */
	public static void run(DaemonBase daemon, HeaderCollection options, String title) throws Exception {
		StringBuilder line = new StringBuilder();
		for (HeaderEntry option : options.getEntries()) {
			line.append(line.length() == 0 ? "--" : " --").append(option.getName());
			for (String value : option.getValueList()) {
				line.append(' ').append(value.matches(".*\\s.*") ? '"' + value + '"' : value);
			}
		}
		System.out.println(title);
		daemon.start(line.toString());
	}
}
