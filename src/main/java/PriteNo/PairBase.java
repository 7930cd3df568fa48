package PriteNo;

/**
 * A key and a value.
 */
public class PairBase {
	private final Object key;
	private final Object value;

	public PairBase(Object key, Object value) {
		this.key = key;
		this.value = value;
	}
}
