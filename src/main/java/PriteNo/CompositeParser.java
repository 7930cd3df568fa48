/*
 * Serializes and parses a composite made of three stages, always in the order writer, reader,
 * checksum. Encoding and decoding both walk that order, and decoding stops at the first stage that
 * is not complete.
 */
package PriteNo;

/**
 * Handles parse operations for the composite packet.
 */
class CompositeParser extends AsnDecoder
{
	WriterStage writerStage;
	ReaderStage readerStage;
	ChecksumStage checksumStage;

	/**
	 * Creates a new instance of the class.
	 */
	public CompositeParser ()
	{
		this.writerStage = new WriterStage ();
		this.readerStage = new ReaderStage ();
		this.checksumStage = new ChecksumStage ();
		super.expectedTag = 48;
	}

	/*override*/public void encodeTo (DerWriter output) throws ApiException
	{
		AsnBuffer tempBuffer = new AsnBuffer ();
		writerStage.encode ( tempBuffer );
		readerStage.encode ( tempBuffer );
		// The stages go into one buffer, which is wrapped with the expected tag only after all
		// three are written.
		checksumStage.encode ( tempBuffer );
		tempBuffer.wrapWithTag ( super.expectedTag );
		output.write ( tempBuffer.toArray () );
	}

	/*override*/protected int decodeContent (byte[] buffer, int index)
	{
		// Each stage starts at the index where the last one stopped; the index reached is returned
		// early if a stage is incomplete.
		index = writerStage.decode ( buffer, index );
		if ( !writerStage.complete )
			return ( index );

		index = readerStage.decode ( buffer, index );
		if ( !readerStage.complete )
			return ( index );

		index = checksumStage.decode ( buffer, index );
		if ( !checksumStage.complete )
			return ( index );

		// Handle contextual data.
		return ( super.skipEndMarker ( buffer, index ) );
	}

}
