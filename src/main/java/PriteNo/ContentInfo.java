package PriteNo;

/** A ContentInfo entry of a SEQUENCE OF ContentInfo, kept as a generic element. */
class ContentInfo extends AsnComponent {}
