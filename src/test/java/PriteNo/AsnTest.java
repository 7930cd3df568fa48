/*
 * Tests the ASN.1 classes by decoding DER built from hex and checking that re-encoding gives the
 * same bytes, in both the byte-array and buffer styles. Fault cases check each ApiException code.
 */
package PriteNo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** ASN.1 elements decoded and encoded back, in both styles. */
class AsnTest {
	/**
	 * The 01 prefix stops BigInteger from dropping leading zero bytes, and copyOfRange removes it
	 * again: "0500" becomes 0x010500, then {05,00}.
	 */
	static byte[] hex(String s) {
		byte[] b = new java.math.BigInteger("01" + s.replace(" ", ""), 16).toByteArray();
		return Arrays.copyOfRange(b, 1, b.length);
	}

	@Test
	void objectIdentifierRoundTrip() {
		// 2a packs arcs 1.2 as 40*1+2; 8134 is one arc, 1*128+52=180, read as 2.100 because
		// 180-80=100.
		String[][] cases = { { "06092a864886f70d010701", "1.2.840.113549.1.7.1" }, { "0603813403", "2.100.3" },
				{ "0603550403", "2.5.4.3" } };
		for (String[] c : cases) {
			ObjectIdentifier oid = new ObjectIdentifier();
			oid.decode(hex(c[0]));
			assertEquals(c[1], oid.oid);
			assertArrayEquals(hex(c[0]), oid.getEncoded());
		}
	}

	@Test
	void objectIdentifierFaults() {
		// Empty OID content.
		assertEquals(446, assertThrows(ApiException.class, () -> new ObjectIdentifier().decode(hex("0600"))).getCode());
		// Tag 04 is OCTET STRING, not OID.
		assertEquals(222, assertThrows(ApiException.class, () -> new ObjectIdentifier().decode(hex("0401aa"))).getCode());
		// Length 3 is announced but only two bytes follow.
		assertEquals(447, assertThrows(ApiException.class, () -> new ObjectIdentifier().decode(hex("06032a86"))).getCode());
		// Final byte 0x84 has its high bit set, so the last arc never ends.
		assertEquals(446, assertThrows(ApiException.class, () -> new ObjectIdentifier().decode(hex("06025584"))).getCode());
	}

	/** SEQUENCE OF SEQUENCE { INTEGER, INTEGER, INTEGER }, also fed in two pieces. */
	@Test
	void sequenceRoundTrip() {
		// 0x16 = 22 content bytes: two inner sequences of 2+9 bytes.
		byte[] der = hex("3016 3009 020103 020105 020107 3009 02010b 0500 04021234");
		OtherPrimeInfoSequence seq = new OtherPrimeInfoSequence();
		seq.decode(der);
		assertEquals(2, seq.elements.size());
		assertArrayEquals(der, seq.getEncoded());

		OtherPrimeInfoSequence parts = new OtherPrimeInfoSequence();
		// Nine bytes stop mid-element, leaving the sequence incomplete; the second call resumes at
		// next in the full array.
		int next = parts.decodeFrom(Arrays.copyOf(der, 9), 0);
		assertFalse(parts.complete);
		parts.decodeFrom(der, next);
		assertTrue(parts.complete);
		assertArrayEquals(der, parts.getEncoded());
	}

	@Test
	void sequencesWithLongLengthAndTaggedField() {
		byte[] body = new byte[200];
		byte[] der = new byte[206];
		// 81cb is a long-form length of 203 = 3 header bytes of 0481c8 + 200 content bytes.
		System.arraycopy(hex("3081cb0481c8"), 0, der, 0, 6);
		Arrays.fill(body, (byte) 0x5a);
		System.arraycopy(body, 0, der, 6, 200);
		ContentInfoList list = new ContentInfoList();
		list.decode(Arrays.copyOf(der, 206));
		assertArrayEquals(Arrays.copyOf(der, 206), list.getEncoded());

		byte[] three = hex("300a 020101 0402aabb 8001ff");
		ThreePartSequence tps = new ThreePartSequence();
		tps.decode(three);
		assertArrayEquals(three, tps.getEncoded());

		// 3080 opens an indefinite length closed by 0000; re-encoding gives the definite form.
		byte[] indefinite = hex("3080 020101 0402aabb 8001ff 0000");
		ThreeFieldAsnSequence tf = new ThreeFieldAsnSequence();
		tf.decode(indefinite);
		assertArrayEquals(three, tf.getEncoded());
	}

	@Test
	void sequenceFaults() {
		// 0x31 is SET, not SEQUENCE.
		assertEquals(222, assertThrows(ApiException.class, () -> new OtherPrimeInfoSequence().decode(hex("3103020101"))).getCode());
		// Length 6, but only three bytes follow.
		assertEquals(447, assertThrows(ApiException.class, () -> new ThreeFieldAsnSequence().decode(hex("3006020101"))).getCode());
	}

	@Test
	void bufferStyleRoundTrip() {
		byte[] three = hex("300a 020101 0402aabb 8001ff");
		SequenceOfThreeFields s3 = new SequenceOfThreeFields();
		s3.decode(new AsnBuffer(three));
		AsnBuffer out = new AsnBuffer();
		s3.encode(out);
		assertArrayEquals(three, out.toByteArray());

		byte[] pair = hex("3006 020100 0401aa");
		PairSequenceCodec p = new PairSequenceCodec();
		p.decodeFrom(new ContentStream(pair));
		ContentStream cs = new ContentStream();
		p.encodeTo(cs);
		assertArrayEquals(pair, cs.toByteArray());

		// 0x10 = 16 = two inner sequences of 2+6 bytes.
		byte[] primes = hex("3010 3006 020103 020105 3006 020107 020109");
		OtherPrimeInfoBufferSequence ops = new OtherPrimeInfoBufferSequence();
		ops.decode(new AsnBuffer(primes));
		assertEquals(2, ops.otherPrimeInfos.size());
		AsnBuffer o2 = new AsnBuffer();
		ops.encode(o2);
		assertArrayEquals(primes, o2.toByteArray());

		// The third field is [0] (0x80): an INTEGER there is a type error; trailing bytes are refused.
		assertEquals(222, assertThrows(ApiException.class, () -> new SequenceOfThreeFields().decode(new AsnBuffer(hex("300a 020101 0402aabb 0201ff")))).getCode());
		// Length 9 also covers a third element, 020101.
		assertEquals(446, assertThrows(ApiException.class, () -> new PairSequenceCodec().decodeFrom(new ContentStream(hex("3009 020100 0401aa 020101")))).getCode());
	}
}
