package PriteNo;

/**  this class represents the current_timestamp() function.
	Returns the current timestamp of the database system as a datetime value. This value is equal to GETDATE() and SYSDATETIME().
*/
public class CurrentTimestampFunction extends BaseFunction implements Function
{
	/**
	 * One formatter instance is shared by all instances of this function.
	 */
	private static final Formatter formatter = new Formatter();

	public String getInfo()
	{
		return "<rsb:info title='CURRENT_TIMESTAMP()' desc='Returns the current time stamp of the database system as a datetime value. This value is equal to GETDATE and SYSDATETIME.'><ns prefix=SqlDate         name=http://www.vendor.example/formatters/string /><output desc='Returns the current system time stamp as a datetime value.' xs:type='datetime'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws FunctionException
	{
		// Any argument is rejected, even an empty string; only an empty argument list is accepted.
		if (args.length > 0)
			throw FunctionErrors.createError(TextUtil.nameOf(this),
					"No parameters are accepted.", new Object[0]);
		return formatter.format("", new String[0]);
	}
}
