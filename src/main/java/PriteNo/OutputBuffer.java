package PriteNo;

/** DerWriter under the name some elements use. */
class OutputBuffer extends DerWriter {}
