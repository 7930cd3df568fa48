package PriteNo;

/** DerWriter under the name some elements use. */
class BerWriter extends DerWriter {}
