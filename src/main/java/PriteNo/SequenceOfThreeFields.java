/*
 * Encodes and decodes a tag-48 sequence of a header element, a body element and a tagged trailer
 * element. decode reads the fields in the same order that encode writes them.
 */
package PriteNo;

class SequenceOfThreeFields extends AsnStructure {

  AsnHeaderElement headerField = new AsnHeaderElement();
  AsnBodyElement bodyField = new AsnBodyElement();
  AsnTaggedElement trailerField = new AsnTaggedElement();
  
  public SequenceOfThreeFields() {
    tag = 48;
    // The trailer is given tag 128 here, before any encode or decode uses it.
    trailerField.setTag(128);
  } 

  @Override
  public void encode(AsnBuffer out)
      throws CoreException {
    AsnBuffer data = new AsnBuffer();
 
    headerField.encode(data);
    bodyField.encode(data);
    trailerField.encode(data);
    data.wrapWithTag(tag);
    out.append(data.getData(), data.getStart(), data.getLength(), data.getFlags());
  } 

  @Override
  public void decode(AsnBuffer in)
      throws CoreException {
    AsnBuffer copy = in.readNested(); 

    readHeader(copy); 
    headerField.decode(copy); 
    bodyField.decode(copy); 
    trailerField.decode(copy); 
    copy.finish();
  } 
}
