package PriteNo;

import java.util.Vector;

/** AsnDecoderList under the name some lists use; items is the same vector as elements. */
abstract class SequenceOfBase extends AsnDecoderList {
	Vector<AsnDecoder> items = elements;
}
