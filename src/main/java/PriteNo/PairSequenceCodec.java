/*
 * Encodes and decodes a tag-48 sequence holding a VersionCodec field followed by a DataCodec
 * field.
 */
package PriteNo;

class PairSequenceCodec extends SequenceBase {
    
    VersionCodec first = new VersionCodec();
    DataCodec second = new DataCodec();
    
    public PairSequenceCodec() {
        tag = 48;
    }
    
    @Override
    public void encodeTo(ContentStream out) throws CodecException {
        // Both fields go into a scratch stream, which is then written to out under tag 48.
        ContentStream stream = new ContentStream();
        first.encodeTo(stream);
        second.encodeTo(stream);
        stream.setTag(tag);
        out.write(stream.getBuffer(), stream.getOffset(), stream.getLength(), stream.getTag());
    }
    
    @Override
    public void decodeFrom(ContentStream in) throws CodecException {
        ContentStream content = in.beginContent();
        readHeader(content);
        // Fields are read in the order encodeTo writes them; content.end comes after the last one.
        first.decodeFrom(content);
        second.decodeFrom(content);
        // Encodes and decodes a tag-48 sequence of four parts (header, body, extensions,
        // signature) in that fixed order, and writes the encoded parts to the output under one
        // tag.
        content.end();
    }
}
