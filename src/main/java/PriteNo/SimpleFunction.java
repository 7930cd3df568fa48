/*
 * Concrete AbstractFunction that adds no members and inherits everything.
 */
package PriteNo;

public class SimpleFunction extends AbstractFunction{}
