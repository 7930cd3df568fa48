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
		super.expectedTag = 48;
	}

	/*override*/public void encodeTo (DerWriter output) throws EncodingException
	{
		CompactBuffer tempBuffer = new CompactBuffer ();
		writerStage.encode ( tempBuffer );
		readerStage.encode ( tempBuffer );
		tempBuffer.wrapWithTag ( super.expectedTag );
		output.write( tempBuffer.toArray () );
	}

	/*override*/protected int decodeContent (byte[] buffer, int index)
	{
		index = writerStage.decode ( buffer, index );
		if ( !writerStage.complete)
			return ( index );

		index = readerStage.decode ( buffer, index );
		if ( !readerStage.complete)
			return ( index );

		// Handle contextual data.
		return ( super.skipEndMarker ( buffer, index ) );
	}

}
