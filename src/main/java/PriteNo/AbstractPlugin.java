/*
 * Declares an abstract subclass of AbstractBase that adds no members.
 */
package PriteNo;

public abstract class AbstractPlugin extends AbstractBase
{
}
