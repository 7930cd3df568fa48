/*
 * Copies every written byte range to two optional targets, an OutputStream and a ByteSink
 * observer, so both receive the same data in the same order. Bytes held in the internal buffer are
 * sent ahead of any new write, and flush and close use an empty write to send them.
 */
package PriteNo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class BufferedTeeStream implements ByteOutput {

    Vector pendingBlocks = new Vector();
    Vector pendingMarks = new Vector();
    long bytesWritten = 0;
    private OutputStream outputStream;
    private ByteSink observer;
    byte[] buffer = new byte[1000];
    int bufferLength = 0;
    private boolean closeUnderlying = false;

    public void setCloseUnderlying(boolean value) {
        closeUnderlying = value;
    }

    public BufferedTeeStream(OutputStream outputStream, ByteSink observer) {
        this.outputStream = outputStream;
        this.observer = observer;
    }

    /**
     * The parameter buffer shadows the field, so this.buffer is the held data. A null target is
     * skipped, and a zero length only drains the held bytes.
     */
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (bufferLength != 0) {
            if (outputStream != null) {
                outputStream.write(this.buffer, 0, bufferLength);
            }
            if (observer != null) {
                observer.write(this.buffer, 0, bufferLength);
            }
            bufferLength = 0;
        }
        if (length != 0) {
            if (outputStream != null) {
                outputStream.write(buffer, offset, length);
            }
            if (observer != null) {
                observer.write(buffer, offset, length);
            }
        }
    }

    public void flush() throws java.io.IOException {
        write(null, 0, 0);
        if (outputStream != null) {
            outputStream.flush();
        }
    }

    public void close() throws java.io.IOException {
        write(null, 0, 0);
        if (outputStream != null) {
            // The underlying stream is closed only after setCloseUnderlying(true); the observer is
            // never closed here.
            if (closeUnderlying) {
                outputStream.close();
            }
        }
    }

    
}
