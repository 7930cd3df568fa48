package PriteNo;

/**
 * DER SEQUENCE whose elements must all be ContentInfo.
 */
class ContentInfoList extends AsnSequence
{
	/**
	 * Tag 48 is 0x30, the DER tag for a constructed SEQUENCE.
	 */
	public ContentInfoList()
	{
		// set the type to a constructed Sequence of Content Info.
		this.expectedTag = 48;
	}

	@Override
	public void encodeTo(DerWriter out) throws ApiException
	{		
		DerBuffer contents = new DerBuffer();
        for (int i = 0; i < this.elements.size(); i++)
        {
			// Any other element type aborts with error 222 before anything reaches out.
			if (!(this.elements.get(i) instanceof ContentInfo))
			{
				throw new ApiException(222, "Type validation error in " + "ContentInfos" + ".");
			}
			
			((ContentInfo)this.elements.get(i)).encode(contents);
        }
		
		// The body is encoded separately first so that wrap can prefix the tag and the total
		// length.
		contents.wrap(this.expectedTag);
		out.append(contents.toByteArray());
	}

	/// <summary>
	/// This function should be overridden for each derived class.
	/// </summary>
	/// <returns>An instance of AsnDecoder based on the object type.</returns>
	@Override
	protected AsnDecoder createElement()
	{
		return new ContentInfo();
	}

}
