package PriteNo;

/** DerWriter under the name some elements use. */
class AsnWriter extends DerWriter {}
