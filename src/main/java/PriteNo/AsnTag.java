package PriteNo;

/** The element that an explicit context tag wraps (see TaggedField): a generic AsnElement. */
class AsnTag extends AsnElement {}
