package PriteNo;

import java.io.ByteArrayOutputStream;

/**
 * The bytes of a TDS response being built, before they are sent as packets.
 */
class ResponseBuffer extends ByteArrayOutputStream {
}
