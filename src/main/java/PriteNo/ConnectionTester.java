/*
 * Runs a connection test and sets a "success" output to "true" if it passes. Any exception from
 * the test becomes a single error instead. describe gives the XML that documents that one output.
 */
package PriteNo;

/**
 * Tests a connection.
 */
public class ConnectionTester extends AbstractTableAction implements Operation
{
	/*-----------------------------------------------------------------------*
	* Methods
	*-----------------------------------------------------------------------*/

	/**
	 * Tests the connection and reports success.
	 *
	 * @throws FunctionException
	 *             If the connection fails.
	 */
	public void execute ( FunctionContext context ) throws FunctionException
	{
		// The new item goes into the inherited connection field and is set up from the context
		// before the test runs.
		this.connection = context.newItem ();
		ContextInitializer.initialize ( context, connection );

		try
		{
			context.run ( new ConnectionTest (), connection );
			// This is reached only if run returns without throwing, so the output is never pushed
			// on failure.
			context.setOutput ( "success", "true" );
			context.pushOutput ();
		}
		catch (Exception e)
		{
			// The exception's message replaces {0}, so "timeout" gives "Connection failed:
			// timeout".
			throw ErrorMessages.createError ( "Test Connection", "Connection failed: {0}", new Object [] { e.getMessage() } );
		}
	}

	/**
	 * Describes the output of this action.
	 */
	public String describe ()
	{
		StringBuffer description = new StringBuffer ();

		description.append (
		    "<rsb:info                     desc='Test the connection to see if we can communicate with Azure.'>" );

		description.append (
		 "<output name='success'        desc='Whether the test was successful or not.' />" );

		description.append ( "</rsb:info>" );

		return ( description.toString () );
	}

}
