/*
 * Declares twelve callbacks that implementers must all supply, each receiving one kind of
 * notification's fields as separate arguments. onData and onPacket are the only ones that take raw
 * byte arrays.
 */
package PriteNo;

public interface ProtocolListener {
    void onMessage(String source, int type, String body);
    void onCode(int code);
    void onText(int line, String text);
    void onEvent(String source, int type, int data, boolean fast);
    void onDetails(int length, String sender, String recipient, String time, String hash, String origin, int total, int index, String format);
    void onNotice(int level, String message);
    void onPair(String key, String value);
    void onStatus(int level, String state);
    void onData(byte[] content, String mime, String charset, String kind, boolean[] valid);
    void onName(String name);
    void onCount(int clients);
    void onPacket(int sequence, long createdAt, int size, byte[] payload, boolean direct);
}
