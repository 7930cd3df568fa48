package PriteNo;

/**
 * Base of the plug-in aggregates (DefaultAggregate). It declares nothing yet.
 */
public abstract class AbstractAggregate {
}
