package PriteNo;

import java.time.LocalDateTime;

/**
 * Base of the log writers: writes a message, prefixed with the local time, when its level is at
 * most the writer's level.
 */
abstract class LogWriterBase {
	private int level;

	protected LogWriterBase(int level) {
		this.level = level;
	}

	public void log(int messageLevel, String message) {
		if (messageLevel <= level) {
			writeEntry(LocalDateTime.now() + "\t" + message);
		}
	}

	protected abstract void writeEntry(String value);
}
