/*
 * Implements the LTRIM SQL function. evaluate checks the argument count and passes the single
 * argument to a shared TrimFormatter, while getInfo returns the function's description markup.
 */
package PriteNo;

public class LtrimFunction extends BaseFunction implements Function{
	
	private static final TrimFormatter trimmer = new TrimFormatter();
	
	public String getInfo() {
		return "<rsb:info title='LTRIM(character_expression)' desc='Returns the character expression with leading blanks removed.'>"
				+ "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />"
				+ "<input name='character_expression' desc='The character expression.' req='true'/><output desc='The character expression with leading blanks removed.'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws FunctionException {
		// Zero arguments, or two or more, raise the error built by ErrorFactory. An empty String[]
		// is passed to the formatter as its extra arguments.
		if (args.length != 1) {
			throw ErrorFactory.create(ContextHelper.codeOf(this), "You must set one parameter.", new Object[0]);
		}
		return trimmer.format(args[0],new String[0]);
	}
}
