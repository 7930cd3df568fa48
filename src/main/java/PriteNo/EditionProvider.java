/*
 * Answers only the single input "EDITION" and returns an empty string for any other input.
 */
package PriteNo;

/**
 * Returns the edition of the application
 */
class EditionProvider extends ResolverBase
{
	@Override
	public String resolve(SchemaColumn item, FunctionNode function, String[] inputs, String[] outputs) throws FunctionException
	{
		String result = "";
		
		if (inputs == null || inputs.length != 1 || !inputs[0].equalsIgnoreCase("EDITION"))
			return result;
		
		int width = 0;
		String arch = System.getProperty("os.arch");
		
		// Any architecture other than exactly "x86" is reported as 64-bit.
		if (arch.equals("x86"))
			width = 32;
		else
			width = 64;
		
		result = String.format("Developer Edition (%d-bit)", width);
		
		return result;
	}
}
