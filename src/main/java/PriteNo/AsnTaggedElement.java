package PriteNo;

/** A generic element of the buffer style (AsnStructure) under the name some structures use. */
class AsnTaggedElement extends AsnStructure {}
