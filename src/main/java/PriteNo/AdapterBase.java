package PriteNo;

/** The root of ExtendedAdapter; no members are used. */
class AdapterBase {}
