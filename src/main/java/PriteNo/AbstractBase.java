package PriteNo;

/**
 * Base of the plug-ins (AbstractPlugin). It declares no members, since nothing calls any.
 */
public abstract class AbstractBase {
}
