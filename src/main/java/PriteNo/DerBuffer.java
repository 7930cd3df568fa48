package PriteNo;

/** DerWriter under the name some elements use. */
class DerBuffer extends DerWriter {}
