package PriteNo;

/**
 * Base of the plug-in aggregates (DefaultAggregate). It declares no members, since nothing calls
 * any.
 */
public abstract class AbstractAggregate {
}
