package PriteNo;

/**
 * One channel of a session over which raw bytes are written.
 */
interface FrameConnection {
	void write(byte[] data);

	int getChannelId();

	int getSessionId();

	/** Ends the current exchange on this channel. */
	void finish(boolean close, boolean abort) throws ConnectionException;
}
