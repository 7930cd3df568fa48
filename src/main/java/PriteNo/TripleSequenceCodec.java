/*
 * Encodes three subcodecs into a tag-48 sequence and decodes them from its content in the same
 * order.
 */
package PriteNo;

class TripleSequenceCodec extends AsnCodecBase {
    
    AsnSubcodec first = new AsnSubcodec();
    AsnSubcodec second = new AsnSubcodec();
    AsnSubcodec third = new AsnSubcodec();
    
    public TripleSequenceCodec() {
        expectedTag = 48;
    }
    
    @Override
    public void encodeTo(DerWriter output) throws EncodingException {
        BerWriter buffer = new BerWriter();
        first.encodeTo(buffer);
        second.encodeTo(buffer);
        third.encodeTo(buffer);
        buffer.setTag(expectedTag);
        output.write(buffer.toValue());
    }

    /**
     * Stops at the first subcodec that reports incomplete and returns its position; skipEndMarker
     * is called only after all three are complete.
     */
    @Override
    protected int decodeContent(byte[] buffer, int offset) {
        int next = first.decodeFrom(buffer, offset);
        if (!first.complete)
            return next;
        next = second.decodeFrom(buffer, next);
        if (!second.complete)
            return next;
        next = third.decodeFrom(buffer, next);
        if (!third.complete)
            return next;
        next = skipEndMarker(buffer, next);
        return next;
    }
}
