package PriteNo;

/**
 * Base of the plug-in functions (SimpleFunction). It declares no members, since nothing calls any.
 */
public abstract class AbstractFunction {
}
