/*
 * Encodes a DER SEQUENCE of three-field entries by concatenating them in order under tag 48. When
 * decoding, createElement makes a ThreeFieldSequence for each item.
 */
package PriteNo;

class OtherPrimeInfoSequence extends AsnDecoderList {
	public OtherPrimeInfoSequence()
	{
		this.expectedTag = 48;
	}
	
	@Override
	public void encodeTo(DerWriter os) throws ApiException 
	{
		OutputBuffer content = new OutputBuffer();
		int i = 0;

		for (i=0; i<this.elements.size(); i++)
		{
			if (!(this.elements.get(i) instanceof ThreeFieldSequence))
				throw new ApiException(222, "Type validation error in OtherPrimeInfos.");
			
			((SequenceElement) this.elements.get(i)).encodeTo(content);
		}

		// Elements are encoded into the buffer first, so the wrapping length covers them all.
		content.wrapWithTag(this.expectedTag);
		os.append(content.toByteArray());
	}
	
	@Override
	protected AsnDecoder createElement()
	{
		return new ThreeFieldSequence();
	}
}
