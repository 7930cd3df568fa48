/*
 * Implements the ASCII SQL function. evaluate returns the numeric value of the first character of
 * its first argument as a decimal string, and getInfo returns markup describing the function's
 * input and output.
 */
package PriteNo;

public class AsciiFunction extends BaseFunction implements Function {
	
	public String getInfo() {
		return "<rsb:info title='ASCII(character_expression)' desc='Returns the ASCII code value of the left-most character of the character expression.'>"
				+ "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />"
				+ "<input name='character_expression' desc='The character expression.' req='true' /><output desc='The ASCII code value of the left-most character of the character expression.' xs:type='int'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws FunctionException {
		// A missing, null or empty first argument yields "0". Otherwise the char cast gives its
		// UTF-16 value, so "Abc" gives 'A', which is 65, and returns "65".
		if(args.length > 0 && args[0] != null && args[0].length() > 0){
			char c = args[0].charAt(0);
			return ((int)c) + "";
		}
		return "0";
	}
}
