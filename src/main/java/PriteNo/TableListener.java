/*
 * Callbacks for the table client's events. The two listing callbacks report each table or entity
 * with its identifiers and last-updated value; the other methods carry a request's status,
 * messages, progress, headers, bytes and raw data.
 */
package PriteNo;

/**
 * Receives the table client's events: listed tables and entities, and the request events.
 */
public interface TableListener
{
	void onTableListed(String table, String tableId, String lastUpdated);

	void onEntityListed(String partitionKey, String rowKey, String entityId, String lastUpdated);

	void onStatus(int statusCode, String statusMessage);

	void onMessage(int code, String text);

	void onProgress(int progress);

	void onData(int code, String text);

	void onHeader(String name, String value);

	void onCode(int code);

	void onBinary(int direction, long count, int percent, byte[] data);

	void onField(String message, int level, String type);

	void onText(String text);

	void onRaw(byte[] data, String name, String kind, String detail, boolean[] flags);
}
