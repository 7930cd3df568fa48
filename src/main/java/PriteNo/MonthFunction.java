/*
 * Parses the input as a date and returns its month, turned into text by ContextHelper.formatValue,
 * while getInfo supplies the markup that describes the function, its optional input and its
 * output. Any failure in parsing or formatting is rethrown as a FunctionException carrying this
 * function's name.
 */
package PriteNo;

public class MonthFunction extends HashFunctionBase implements Function {

	public String getInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("<rsb:info ");
		sb.append("title='[rss:attr | ");
		sb.append(ContextHelper.getFunctionName(this));
		sb.append("([inputformat])]' ");
		sb.append("desc='Returns the month component expressed as a value");
		sb.append(" between 1 and 12 of the date represented by the attribute value.'>");
		sb.append("<ns prefix='Date' ");
		sb.append("          name=http://www.rssbus.com/formatters/date />");
		sb.append("<input name='inputformat' ");
		sb.append("desc='The optional input format specifier. Default is autodetected.'/>");
		sb.append("<output desc='The number representation of the month of the year.'/>");
		sb.append("</rsb:info>");
		return sb.toString();
	}

	@Override
	public String format(String input, String[] inputs)
			throws FunctionException {
		String result = null;
		try {
			String format = null;
			// With inputs null or empty, format stays null and is passed as such beside
			// DateParser.getDefaultFormat().
			if ((inputs != null) && (inputs.length > 0)) {
				format = inputs[0];
			}
			result = ContextHelper.formatValue(ContextHelper.parseDate(input,
					DateParser.getDefaultFormat(), format).getMonth());
		} catch (Exception ex) {
			throw new FunctionException(ContextHelper.getFunctionName(this), ContextHelper
					.getErrorMessage(ex));
		}
		return result;
	}

}
