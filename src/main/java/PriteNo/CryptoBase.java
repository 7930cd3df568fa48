package PriteNo;

/** The root of the algorithm-specific block helpers; it has no members of its own. */
public class CryptoBase {
}
