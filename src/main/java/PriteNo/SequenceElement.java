package PriteNo;

/** ThreeFieldAsnSequence under the name some structures use. */
class SequenceElement extends ThreeFieldAsnSequence {}
