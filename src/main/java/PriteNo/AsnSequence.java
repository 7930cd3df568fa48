package PriteNo;

/** AsnDecoderList under the name some lists use. */
abstract class AsnSequence extends AsnDecoderList {}
