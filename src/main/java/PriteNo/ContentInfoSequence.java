/*
 * Encodes a tag-48 sequence whose items must all be ContentInfo, and gives its base class
 * ContentInfo as the element to create.
 */
package PriteNo;

class ContentInfoSequence extends SequenceOfBase {
    
    public ContentInfoSequence() {
        expectedTag = 48;
    }
    
    @Override
    public void encodeTo(DerWriter output) throws ParseException {
        
        DerBuffer buffer = new DerBuffer();

        for (int index = 0; index < items.size(); index++) {
            // Any other item stops encoding with error 222, before anything is written to output.
            if (!(items.get(index) instanceof ContentInfo)) {
                throw new ParseException(222, "Type validation error in ContentInfos.");
            }
            ((ContentInfo) items.get(index)).encodeTo(buffer);
        }

        buffer.setTag(expectedTag);
        output.write(buffer.toValue());
    }
    
    @Override
    protected AsnComponent createElement() {
        return new ContentInfo();
    }
}
