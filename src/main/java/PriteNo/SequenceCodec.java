package PriteNo;

class SequenceCodec extends SequenceBase {
    HeaderCodec header = new HeaderCodec();
    BodyCodec body = new BodyCodec();
    ExtensionsCodec extensions = new ExtensionsCodec();
    SignatureCodec signature = new SignatureCodec();
    
    public SequenceCodec() {
        tag = 48;
    }
    
    @Override
    public void encodeTo(ContentStream out) throws CodecException {
        ContentStream stream = new ContentStream();
        header.encodeTo(stream);
        body.encodeTo(stream);
        extensions.encodeTo(stream);
        signature.encodeTo(stream);
        stream.setTag(tag);
        out.write(stream.getBuffer(), stream.getOffset(), stream.getLength(), stream.getTag());
    }
    
    @Override
    public void decodeFrom(ContentStream in) throws CodecException {
        ContentStream content = in.beginContent();
        
        readHeader(content);
        // The decode order must match encodeTo; reordering these calls would read each part from
        // the wrong bytes.
        header.decodeFrom(content);
        body.decodeFrom(content);
        extensions.decodeFrom(content);
        signature.decodeFrom(content);
        
        content.end();
    }
}
