/*
 * Declares eleven callbacks with differently shaped payloads: codes with messages, named, tagged
 * and warning messages, key/value pairs, boolean arrays, a flag, a count, connection settings and
 * a byte buffer; implementers define every effect.
 */
package PriteNo;

public interface MessageSink {
    void emitCode(int code, String message);

    void emitNamed(String name, int code, String message);

    void emitWarning(int code, String message);

    void emitFlag(int value);

    void emitError(int code, String message);

    void emitPair(String key, String value);

    void emitBools(String key, boolean[] values);

    void emitFull(String host, String port, String user, String password, String timeout, boolean clearFirst);

    void emitTagged(String message, int errorCode, String context);

    void emitCount(int count);

    void emitBlob(int data, long size, int flag, byte[] buffer);
}
