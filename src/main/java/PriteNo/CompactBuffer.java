package PriteNo;

/** DerWriter under the name some elements use. */
class CompactBuffer extends DerWriter {}
