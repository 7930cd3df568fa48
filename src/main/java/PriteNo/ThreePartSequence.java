/*
 * Encodes and decodes a DER SEQUENCE of three fields: first, second and a tagged third field. The
 * constructor chosen sets the third field's tag byte.
 */
package PriteNo;

class ThreePartSequence extends AsnElement 
{
	FirstField first = new FirstField();
	SecondField second = new SecondField();
	TaggedField third;
	
	public ThreePartSequence()
	{
		expectedTag = 48;
		third = new TaggedField();
		// With no outer tag given, the third field is context-specific tag 0x80; the tagged
		// constructor uses the constructed form 0xa0.
		third.setTag(0x80);
	}
	
	public ThreePartSequence(AsnTag tag) 
	{
		expectedTag = 48;
		third = new TaggedField(tag);
		third.setTag(0xa0);
	}

	@Override
	public void encodeTo(DerWriter os) throws EncodingException 
	{
		EncodingBuffer content = new EncodingBuffer();
		// Fields are written in a fixed order and then wrapped in tag 48, so decoding must read
		// them in that same order.
		first.encode(content);
		second.encode(content);
		third.encode(content);
		content.wrapWithTag(expectedTag);
		os.append(content.toByteArray());
	}

	@Override
	protected int decodeContent(byte [] buffer, int offset)
	{
		// Decoding stops at the first field that fails and returns the offset reached.
		// skipEndMarker runs only after all three fields succeed.
		offset = first.parse(buffer, offset);
		
		if (!first.complete)
			return offset;
		
		offset = second.parse(buffer, offset);
		
		if (!second.complete)
			return offset;
		
		offset = third.parse(buffer, offset);
		
		if (!third.complete)
			return offset;
		
		return skipEndMarker(buffer, offset);
	}
}
