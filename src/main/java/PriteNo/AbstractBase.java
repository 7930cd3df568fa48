package PriteNo;

/**
 * Base of the plug-ins (AbstractPlugin). It declares nothing yet.
 */
public abstract class AbstractBase {
}
