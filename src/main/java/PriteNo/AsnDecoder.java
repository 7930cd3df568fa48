/*
 * Decodes one ASN.1 BER element (a tag byte, a length, then the content bytes) from a byte array
 * in steps, and encodes its stored value back through DerWriter. decodeFrom drives the work:
 * parseHeader fills the header fields, the tag is then checked or adopted, decodeContent takes the
 * content, and skipEndMarker marks the element complete, after which onDecoded runs. The parse
 * fields keep their values between calls. A caller that gets an incomplete result calls decodeFrom
 * again with more data, and nothing here resets an instance once it is complete.
 */
package PriteNo;

class AsnDecoder {
    /**
     * Compared with the parsed tag when checkTag is set, and used as the tag by encodeTo;
     * useCurrentTag replaces it with the tag that was read.
     */
    int expectedTag = 5;
    /**
     * Content bytes of the decoded element and the bytes encodeTo writes; empty until decoding
     * completes.
     */
    byte[] value = new byte[0];
    boolean checkTag = true;
    boolean strict = true;

    /**
     * Header size in bytes: 2 plus the number of long-form length bytes. parseHeader does not
     * update it for an indefinite length.
     */
    int headerLength = 0;
    int currentTag = 0;
    int contentLength = 0;
    boolean indefinite = false;
    boolean headerParsed = false;
    boolean complete = false;

    public void setExpectedTag(int tag) { expectedTag = tag; }
    public void setCheckTag(boolean value) { checkTag = value; }
    public void setStrict(boolean value) { strict = value; }

    public boolean isStrict() { return strict; }

    public void encodeTo(DerWriter output) throws ApiException {
        output.write(value, expectedTag);
    }

    public void decode(byte[] buffer) throws ApiException {
        // The whole element must lie in buffer from index 0, because a short buffer ends in error
        // 447 rather than a partial result.
        decodeFrom(buffer, 0);
        if (!complete)
            throw new ApiException(447, "No more data.");
    }

    /**
     * Returns the index just past the bytes consumed. If the header is parsed but the content is
     * short, it returns the content start, and the next call must pass that index with a longer
     * buffer because the header is not read again.
     */
    public int decodeFrom(byte[] buffer, int offset) throws ApiException {
        int position = offset;

        if (complete)
            return position;

        if (!headerParsed) {
            position = parseHeader(buffer, position);
            if (!headerParsed)
                return position;
            // With checkTag set, the parsed tag must match expectedTag; otherwise the decoder
            // takes whatever tag arrived.
            if (checkTag)
                checkTagMatches();
            else
                useCurrentTag();

            // A definite zero length completes at once, before any content is read.
            if (!indefinite && contentLength == 0) {
                complete = true;
                onDecoded();
                return position;
            }
        }

        int afterValue = decodeContent(buffer, position);
        // onDecoded runs only on the call that completes the element, because later calls return
        // early at the complete check.
        if (complete)
            onDecoded();

        return afterValue;
    }

    /**
     * All contentLength bytes must be present; if fewer remain, it returns offset unchanged with
     * complete still false. Example: a length of 3 at offset 2 in a 5-byte buffer takes bytes 2 to
     * 4 and returns 5.
     */
    protected int decodeContent(byte[] buffer, int offset) {
        int position = offset;
        if (indefinite) {
            throw new ApiException(702, "Not implemented.");
        }
        if (!headerParsed || position + contentLength > buffer.length) {
            return position;
        }
        value = ValueEncoder.copyRange(buffer, position, contentLength);
        position += contentLength;
        complete = true;

        position = skipEndMarker(buffer, position);
        return position;
    }

    protected void onDecoded() {}

    /**
     * Returns the index after the header, or leaves headerParsed false when bytes are missing.
     * Example: 04 82 01 00 gives tag 4, contentLength 256 and headerLength 4, and 04 05 gives
     * contentLength 5 and headerLength 2.
     */
    public int parseHeader(byte[] buffer, int offset) {
        int position = offset;
        
        int numBytes, nextByte, segments = 0;

        if (buffer.length - position < 2) {
            return position;
        }

        this.currentTag = readUnsignedByte(buffer, position++);
        // When all five low bits are set, the tag uses the multi-byte form, which is rejected.
        if ((this.currentTag & 31) == 31) {
            throw new ApiException(305, "Unsupported version.");
        }

        nextByte = readUnsignedByte(buffer, position++);

        // A tag byte of 0 or 32 followed by a length byte of 0 or 32 marks the element complete at
        // once, without setting headerParsed.
        complete = ((currentTag & ~32) == 0 && (nextByte & ~32) == 0);
        if (complete) {
            return position;
        }

        if ((nextByte & 0x80) > 0) {
            numBytes = nextByte & ~0x80;
            indefinite = numBytes == 0;
            if (indefinite) {
                headerParsed = true;
                return position;
            }

            // More than four length bytes is rejected, so the loop builds the length from at most
            // 32 bits.
            if (numBytes > 4)
                throw new ApiException(446, "Error decoding.");

            contentLength = 0;

            // If the length bytes are cut off, it returns the original offset so the header is
            // read again from the start; currentTag has already been overwritten.
            if (position + numBytes > buffer.length)
                return offset;

            for (int i = 0; i < numBytes; i++) {
                contentLength = contentLength << 8 | readUnsignedByte(buffer, position++);
                segments++;
            }
        } else {
            contentLength = nextByte;
        }

        headerParsed = true;

        headerLength = 1 + segments + 1;

        return position;
    }

    protected int readUnsignedByte(byte[] buffer, int offset) {
        return buffer[offset] & 0xff;
    }

    public byte[] getEncoded() { return encodeToBuffer().data; }

    public EncodedValue encodeToBuffer() throws ApiException {
        DerWriter buffer = new DerWriter();
        encodeTo(buffer);
        return buffer.toValue();
    }

    protected void checkTagMatches() throws ApiException {
        // Bit 0x20, the constructed flag, is masked off on both sides, so an expected 48 also
        // accepts 16.
        boolean matches = (currentTag & ~0x0020) == (expectedTag & ~0x0020);

        if (!matches)
            throw new ApiException(222, "ASN type mismatch. Expected: " + expectedTag + " Found: " + currentTag);
    }

    public void useCurrentTag() {
        expectedTag = currentTag;
    }

    public int skipEndMarker(byte[] data, int offset) {
        int position = offset;

        if (indefinite) {
            // The indefinite form ends in two zero bytes. With fewer than two bytes left it
            // returns without marking complete, and any other pair gives error 446.
            if (position + 1 >= data.length)
                return position;
            if (readUnsignedByte(data, position) != 0 || readUnsignedByte(data, position + 1) != 0) {
                throw new ApiException(446, "Error decoding.");
            }
            position += 2;
        }
        complete = true;

        return position;
    }
}
