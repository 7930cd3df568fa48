package PriteNo;

/**
 * Another name for ContextHelper.
 */
public class TextUtil extends ContextHelper {
	public static String nameOf(Object function) {
		return getFunctionName(function);
	}
}
