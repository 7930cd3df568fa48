package PriteNo;

import java.util.Iterator;

/**
 * Wraps a Java iterator.
 */
class IteratorWrapper implements ValueIterator
{
	private Iterator iterator = null;
	private Object current = null;

	/**
	 * Creates a new instance of the IteratorWrapper class.
	 *
	 * @param iterator
	 *            The iterator to wrap.
	 */
	IteratorWrapper ( Iterator iterator )
	{
		this.iterator = iterator;
	}

	/*override*/ public boolean next ()
	{
		if ( !iterator.hasNext () )
			return ( false );
		current = iterator.next ();
		return ( true );
	}

	/*override*/ public Object current ()
	{
		return ( current );
	}
}
