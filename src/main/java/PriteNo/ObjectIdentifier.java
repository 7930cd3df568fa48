package PriteNo;

/**
 * OBJECT IDENTIFIER element (tag 6). After decoding, oid holds the dotted form.
 */
class ObjectIdentifier extends AsnDecoder 
{
	String    oid;
	@Override
	protected void onDecoded() 
	{
		oid = formatOid(decodeSubIds());
	}

	@Override
	public void encodeTo(DerWriter bos) throws ApiException
	{
		bos.writeTagged(oid, this.expectedTag);
	}

	public ObjectIdentifier()
	{ 
		this.expectedTag = 6;
	}
	
	static final int MaxObjID = 255;

	private int[] decodeSubIds()
			throws ApiException {
		// Index 0 is left free for the split of the first value, so at most 254 encoded values
		// fit.
		int[] objId = new int[MaxObjID];
		int octet;
		int subIdentifier;
		int n = 1;
		int i = 0;

		if (contentLength == 0)
			throw new ApiException(446, "Error decoding.");

		while (i < contentLength) {
			// base-128 subidentifier; the high bit marks a continuation octet
			for (subIdentifier = 0;;) {
				// The content must not end inside a subidentifier.
				if (i >= contentLength)
					throw new ApiException(446, "Error decoding.");
				octet = value[i++] & 0xff;
				// If any of the top seven bits is set, the next 7-bit shift would overflow 32
				// bits.
				if ((subIdentifier & 0xfe000000) != 0)
					throw new ApiException(446, "Error decoding: subidentifier too loong.");

				subIdentifier = (subIdentifier << 7) + (octet & ~0x80);
				if ((octet & 0x80) == 0)
					break;
			}

			if (n == MaxObjID)
				throw new ApiException(446, "Error decoding: MaxObjID value (" + MaxObjID + ") has been reached.");

			objId[n++] = subIdentifier;
		}

		int[] subIds = new int[n];
		System.arraycopy(objId, 0, subIds, 0, n);

		// the first subidentifier holds the first two values
		subIdentifier = subIds[1];
		// The first encoded value packs two parts: 42 becomes 1 and 2; 180 becomes 2 and 100.
		subIds[0] = Math.min(subIdentifier / 40, 2);
		subIds[1] = subIdentifier - 40 * subIds[0];

		return subIds;
	}

	private static String formatOid(int[] objId) {
		StringBuffer oid = new StringBuffer();
		int n = objId.length;
		for (int i = 0; i < n; i++) {
			// Printed as unsigned, so a value with the top bit set shows as positive.
			oid.append(objId[i] & 0xffffffffL);

			if (i < n - 1)
				oid.append('.');
		}
		return oid.toString();
	}

}
