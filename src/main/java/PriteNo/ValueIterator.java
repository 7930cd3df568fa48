package PriteNo;

/**
 * Steps through values: next() moves to the following value and tells whether there was one.
 */
interface ValueIterator {
	boolean next();

	Object current();
}
