package PriteNo;

/**
 * Array helpers.
 */
final class ArrayUtil {
	private ArrayUtil() {
	}

	/** Copies length elements, as System.arraycopy does. */
	public static void copy(Object source, int sourcePos, Object target, int targetPos, int length) {
		System.arraycopy(source, sourcePos, target, targetPos, length);
	}
}
