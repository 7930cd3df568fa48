package PriteNo;

/** A generic ASN.1 element (AsnElement) under the name some structures use. */
class AsnSubcodec extends AsnElement {}
