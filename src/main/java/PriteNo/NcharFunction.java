package PriteNo;

/**
 * Returns the Unicode character with the specified integer code,
 * as defined by the Unicode standard.
 *
 */
public class NcharFunction extends BaseFunction implements Function
{
    /**
     * Returns the explanatory text for this function. This text is presented in the
     * Connection String Designer.
     *
     * @return the explanatory text for this function.
     */
    public String getInfo()
    {
        return "<rsb:info title='NCHAR(integer_expression)' " +
        		"desc='Returns the Unicode character with the specified integer " +
        		"code as defined by the Unicode standard.'>" +
                "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +

                "<input name='integer_expression' desc='The integer from 0 through 255. ' req=true/>" +
                "" +
                "<output desc='The Unicode character corresponding to the specified integer code.'/>" +
                "</rsb:info>";
    }

    /**
     * Evaluates the function.
     *
     * @param  params   The list of parameters to this function: the integer code.
     * @return String   The character with the given code.
     */
    @Override
    public String evaluate(String[] params)
            throws FunctionException
    {
        //check for required parameters
        if (params.length != 1)
            throw ErrorFactory.create(ContextHelper.getName(this),
                    "You must set one parameter.");

        //get parameters
        String str = params[0];

        // A null argument yields the NUL character, not null.
        if (str == null)
            return "\0";

        int code = -1;
        // Non-numeric text leaves code at -1. That case and anything outside 0..65535 return null
        // instead of throwing.
        try { code = Integer.parseInt(str); } catch (Exception e) {}
        if (code < 0 || code > 65535)
            return null;
        // Every code in 0..65535 fits one UTF-16 unit, so "65" gives "A".
        return "" + (char) code;
    }
}
