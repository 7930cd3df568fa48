/*
 * Encodes three elements into a tag-48 sequence and decodes them from a byte array one field at a
 * time.
 */
package PriteNo;

class ThreeFieldAsnSequence extends AsnDecoder {

  AsnElement first = new AsnElement();
  AsnElement second = new AsnElement();
  AsnElement third = new AsnElement();

  public ThreeFieldAsnSequence() {
    this.expectedTag = 48;
  }

  @Override
  public void encodeTo(DerWriter output)
      throws StorageException {
    AsnWriter sequence = new AsnWriter();

    first.encode(sequence);
    second.encode(sequence);
    third.encode(sequence);

    sequence.wrapWithTag(this.expectedTag);

    output.append(sequence.toByteArray());
  }

  @Override
  protected int decodeContent(byte[] data, int offset) {
      // Each field is decoded only after the previous one is complete. If one is not complete, the
      // offset reached so far is returned. The end marker is skipped only when all three are
      // complete.
      offset = this.first.decode(data, offset);

      if (!this.first.complete) {
          return offset;
      }

      offset = this.second.decode(data, offset);

      if (!this.second.complete) {
          return offset;
      }

      offset = this.third.decode(data, offset);

      if (!third.complete) {
          return offset;
      }

      return this.skipEndMarker(data, offset);
  }

}
