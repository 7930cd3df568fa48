package PriteNo;

/// <summary>
/// A circular window of bytes from which one can read and copy out bytes.
/// </summary>
public class SlidingWindow {

    private int capacity = 0;
    private int mask = 0;
    private byte[] buffer = null;

    // number of bytes currently filled
    private int filled = 0;

    // position to write to buffer
    private int writePos = 0;

    /// <summary>
    ///     Creates a window with the given capacity (a power of two).
    /// </summary>
    /// <param name="capacity">Capacity of the buffer</param>
    public SlidingWindow(int capacity) {
        this.capacity = capacity;
        this.mask = capacity - 1;
        buffer = new byte[capacity];
    }

    /// <summary>
    ///     Write 1 byte to the buffer.
    /// </summary>
    /// <param name="value"></param>
    public void putByte(int value) {
        // filled is not bounded here, so callers keep it within capacity.
        filled++;
        buffer[writePos++] = (byte)(value);
        writePos &= mask;
    }

    /// <summary>
    ///     Copies bytes one at a time, wrapping around the buffer.
    /// </summary>
    private void copyOverlap(int sourcePos, int length, int distance) {
        // Copies byte by byte so bytes written in this call can serve as later sources when the
        // match overlaps itself.
        for (int i = 0; i < length; i++) {
            buffer[writePos++] = buffer[sourcePos++];
            writePos &= mask;
            sourcePos &= mask;
        }
    }

    /// <summary>
    ///     Copy bytes from the match history to current position.
    ///
    ///     There are two cases to deal with: Not overlapping and overlapping
    ///     (repetitive data). If it is not overlapping, we simply use
    ///     arraycopy. In the second case we need to do the copying by hand.
    /// </summary>
    /// <param name="length">the number of bytes to copy</param>
    /// <param name="distance">
    ///     the distance to the source, must be at least 1 and
    ///     distance must be less than the capacity of this window
    /// </param>
    public void copyMatch(int length, int distance) {
        filled += length;

        // The source lies distance bytes behind writePos, wrapping. With capacity 16, writePos 2
        // and distance 5 it is 13.
        int sourcePos = (writePos - distance) & mask;
        int trigger = capacity - length;

        // Either range could reach the buffer end, for example capacity 16, length 4 and writePos
        // 12. Only the byte-wise path masks writePos back to 0.
        if (sourcePos > trigger || writePos >= trigger) {
            // the copy wraps around the end of the buffer
            copyOverlap(sourcePos, length, distance);
        } else if (length <= distance) {
            System.arraycopy(buffer, sourcePos, buffer, writePos, length);
            writePos += length;
        } else {
            // An overlapping match must repeat the pattern, so distance 1 and length 4 repeat the
            // last byte four times. arraycopy copies as if through a temporary array and would not
            // repeat it.
            for (int i = 0; i < length; i++) {
                buffer[writePos++] = buffer[sourcePos + i];
            }
        }
    }

    /// <summary>
    ///     Copy up to length bytes to window from input.
    /// </summary>
    /// <param name="input">Input stream from which to read</param>
    /// <param name="length">Maxmimum length to be added to the Block</param>
    /// <returns>Number of bytes filled</returns>
    public int fillFrom(InputBuffer input, int length)
            throws CompressionException {
        // Clamp to the free space and to the input still available.
        if (capacity - filled < length)
            length = capacity - filled;
        if (input.available() < length)
            length = input.available();

        // This is the free bytes available in buffer from writePos
        int pos = capacity - writePos;
        int copied = 0;

        // A write that wraps fills to the buffer end first. The start of the buffer is read only
        // if that first read filled the end completely.
        if (length > pos) {
            copied = input.read(buffer, writePos, pos);
            if (copied == pos) {
                // We filled the buffer
                // So try to read more
                copied += input.read(buffer, 0, length - pos);
            }
        } else {
            copied = input.read(buffer, writePos, length);
        }

        writePos = (writePos + copied) & mask;
        filled += copied;
        return copied;
    }

    /// <summary>
    /// Return the amount of bytes that can be written.
    /// </summary>
    public int freeSpace() {
        return capacity - filled;
    }

    /// <summary>
    /// Return the amount of bytes available for reading.
    /// </summary>
    public int getFilled() {
        return filled;
    }

    /// <summary>
    /// Copies length bytes from window to output[] starting at bufferOffset.
    /// </summary>
    /// <param name="output">The buffer to copy bytes to.</param>
    /// <param name="bufferOffset">The offset in the buffer at which to copy bytes.</param>
    /// <param name="length">The number of bytes to copy</param>
    /// <returns>The number of bytes read, 0 if the buffer is empty</returns>
    public int read(byte[] output, int bufferOffset, int length)
            throws CompressionException {
        // Relative to the buffer start, where the output data ends.
        int outputEnd = writePos;

        // Reads return the oldest bytes first, which start at writePos minus filled. outputEnd
        // marks the end of the bytes taken.
        if (length > filled) {
            // The end is writePos.
            length = filled;
        } else {
            // We can start copying from writePos minus filled
            outputEnd = (writePos - filled + length) & mask;
        }

        int bytesCopied = length;

        // A positive value means the range wraps. With capacity 16, writePos 3, filled 6 and
        // length 6, bytes 13 to 15 are copied first, then bytes 0 to 2.
        int outputBytes = length - outputEnd;
        if (outputBytes > 0) {
            System.arraycopy(buffer, capacity - outputBytes, output, bufferOffset, outputBytes);
            bufferOffset += outputBytes;
            length = outputEnd;
        }

        System.arraycopy(buffer, outputEnd - length, output, bufferOffset, length);
        filled -= bytesCopied;
        if (filled < 0)
            throw new CompressionException(199, "window not filled");
        return bytesCopied;
    }
}
