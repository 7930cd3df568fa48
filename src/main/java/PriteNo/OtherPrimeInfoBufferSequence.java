/*
 * encode writes each entry into a scratch buffer, wraps the result in the tag-48 SEQUENCE tag and
 * appends it to the output. decode reads the nested content and rebuilds the list one entry at a
 * time until the content ends, then checks that it was fully consumed.
 */
package PriteNo;

import java.util.Vector;

/**
 * A SEQUENCE holding any number of OtherPrimeInfo entries, in the buffer style (AsnStructure);
 * OtherPrimeInfoSequence is the same SEQUENCE for the AsnDecoder style.
 */
class OtherPrimeInfoBufferSequence extends AsnStructure {
    Vector otherPrimeInfos = new Vector();

    public OtherPrimeInfoBufferSequence() {
        tag = 48;
    }

    public void addOtherPrimeInfo(OtherPrimeInfo otherPrimeInfo) {
        otherPrimeInfos.add(otherPrimeInfo);
    }

    @Override
    public void encode(AsnBuffer out) throws CoreException {
        AsnBuffer data = new AsnBuffer();

        for (int i = 0; i < otherPrimeInfos.size(); i++) {
            // The Vector is untyped, so an entry of any other type fails the whole encode with
            // code 222 before anything is appended to out.
            if (!(otherPrimeInfos.get(i) instanceof OtherPrimeInfo)) {
                throw new CoreException(222,
                    "Type validation error in OtherPrimeInfos.");
            }

            ((OtherPrimeInfo) otherPrimeInfos.get(i)).encode(data);
        }

        data.wrapWithTag(tag);
        out.append(data.getData(), data.getStart(), data.getLength(), data.getFlags());
    }

    @Override
    public void decode(AsnBuffer in) throws CoreException {
        AsnBuffer copy = in.readNested();
        readHeader(copy);

        // Decoding replaces the list rather than adding to it, and empty content gives an empty
        // list.
        otherPrimeInfos = new Vector();

        while (!copy.atEnd()) {
            OtherPrimeInfo subSeq = new OtherPrimeInfo();
            subSeq.setOptional(false);
            subSeq.decode(copy);
            otherPrimeInfos.add(subSeq);
        }

        copy.finish();
    }
}
