package PriteNo;

/**
 * Sends frames over a connection and receives its data and events.
 */
interface FrameHandler {
	void sendFrame(byte[] data);

	void onCode(int mode, String xml);

	void onNamed(String message, int state, String buffer);

	void receiveData(byte[] data, boolean endSection);

	void onWarning(int errorCode, String errorMessage);

	void onError(int code, String buffer);

	void onReset();
}
