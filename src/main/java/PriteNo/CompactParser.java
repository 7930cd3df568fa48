package PriteNo;

/**
 * Handles parse operations for the composite packet.
 */
class CompactParser extends CompactDecoder
{
	CompactWriterStage writerStage;
	CompactReaderStage readerStage;

	/**
	 * Creates a new instance of the class.
	 */
	public CompactParser ()
	{
		this.writerStage = new CompactWriterStage ();
		this.readerStage = new CompactReaderStage ();
		super.tag = 48;
	}

	/*override*/public void writeTo (CompactBuffer output) throws EncodingException
	{
		CompactBuffer tempBuffer = new CompactBuffer ();
		writerStage.encode ( tempBuffer );
		readerStage.encode ( tempBuffer );
		tempBuffer.wrapWithTag ( super.tag );
		output.write( tempBuffer.toArray () );
	}

	/*override*/protected int parseFrom (byte[] Value, int index)
	{
		index = writerStage.decode ( Value, index );
		if ( !writerStage.decoded)
			return ( index );

		index = readerStage.decode ( Value, index );
		if ( !readerStage.decoded)
			return ( index );

		// Handle contextual data.
		return ( super.parseContextData ( Value, index ) );
	}

}
