package PriteNo;

import java.util.Hashtable;

/**
 * The log writers by file path: one FileLogWriter per log file. The writers take every level,
 * since callers apply Verbosity before they log.
 */
class LogRegistry {

	private static Hashtable<String, FileLogWriter> writers = new Hashtable<String, FileLogWriter>();

	public static synchronized LogWriterBase forFile(String path) {
		FileLogWriter writer = writers.get(path);
		if (writer == null) {
			writer = new FileLogWriter(path, Integer.MAX_VALUE);
			writers.put(path, writer);
		}
		return writer;
	}
}
