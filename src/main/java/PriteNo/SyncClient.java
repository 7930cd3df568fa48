package PriteNo;

/**
 * The party that receives the payload of frames, and errors, from a channel of a session.
 */
interface SyncClient {
	void onData(byte[] data, int channelId, int sessionId);

	void onError(int code, String message);
}
