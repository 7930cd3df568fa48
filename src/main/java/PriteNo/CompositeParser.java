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
		super.tag = 48;
	}

	/*override*/public void encodeTo (AsnBuffer output) throws ApiException
	{
		AsnBuffer tempBuffer = new AsnBuffer ();
		writerStage.encode ( tempBuffer );
		readerStage.encode ( tempBuffer );
		checksumStage.encode ( tempBuffer );
		tempBuffer.wrapWithTag ( super.tag );
		output.write ( tempBuffer.toArray () );
	}

	/*override*/protected int decodeContent (byte[] Value, int index)
	{
		index = writerStage.decode ( Value, index );
		if ( !writerStage.decoded )
			return ( index );

		index = readerStage.decode ( Value, index );
		if ( !readerStage.decoded )
			return ( index );

		index = checksumStage.decode ( Value, index );
		if ( !checksumStage.decoded )
			return ( index );

		// Handle contextual data.
		return ( super.decodeContextData ( Value, index ) );
	}

}
