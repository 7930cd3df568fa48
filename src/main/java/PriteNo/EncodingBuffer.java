package PriteNo;

/** DerWriter under the name some elements use. */
class EncodingBuffer extends DerWriter {}
