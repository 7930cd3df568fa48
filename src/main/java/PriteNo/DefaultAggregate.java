/*
 * Concrete AbstractAggregate that adds no members and inherits everything.
 */
package PriteNo;

public class DefaultAggregate extends AbstractAggregate {

}
