package PriteNo;

/**
 * Another name for ContextHelper.
 */
public class Utils extends ContextHelper {
}
