package PriteNo;

/**
 * Base of the plug-in functions (SimpleFunction). It declares nothing yet.
 */
public abstract class AbstractFunction {
}
