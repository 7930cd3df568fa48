package PriteNo;

/** The root of the static cipher helpers; it has no members of its own. */
public class CipherSupport {
}
