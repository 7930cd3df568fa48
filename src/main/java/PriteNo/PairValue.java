package PriteNo;

/**
 * A Key Value Pair
 *
 */

public class PairValue extends PairBase {

	/**
	 * Holds the key and value through PairBase.
	 */
	public PairValue(Object key, Object val) {
		super(key, val);
	}

}
