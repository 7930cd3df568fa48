package PriteNo;

/** ThreeFieldAsnSequence under the name some structures use (e.g. an OtherPrimeInfo). */
class ThreeFieldSequence extends SequenceElement {}
