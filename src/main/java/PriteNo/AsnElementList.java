package PriteNo;

/** AsnDecoderList under the name some lists use. */
abstract class AsnElementList extends AsnDecoderList {}
