package PriteNo;

/**
 * One database the TDS server exposes, as the catalog procedures see it.
 */
class Catalog {

	String name;
}
