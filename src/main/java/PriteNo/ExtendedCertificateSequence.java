/*
 * Encodes a DER SET of certificate entries. Each element is encoded in list order into one buffer,
 * and createElement supplies a CertificateEntry for each item decoded.
 */
package PriteNo;

/**
 * SET (tag 49) of certificate entries.
 */
class ExtendedCertificateSequence extends AsnElementList
{
	public ExtendedCertificateSequence()
	{
		this.expectedTag = 49;
	}
	
	@Override
	public void encodeTo(DerWriter os) throws EncodingException 
	{
		EncodingBuffer content = new EncodingBuffer();
		int i = 0;

		for (i=0; i<this.elements.size(); i++)
		{
			if (!(this.elements.get(i) instanceof AsnElement))
				throw new EncodingException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
			
			((CertificateEntry) this.elements.get(i)).encode(content);
		}

		// The tag and length wrap all the encoded entries together, so an empty list still gives a
		// SET header.
		content.wrapWithTag(this.expectedTag);
		os.append(content.toByteArray());
	}
	
	@Override
	protected AsnElement createElement()
	{
		return new CertificateEntry();
	}
}
