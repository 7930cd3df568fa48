package PriteNo;

/**
 * Writers of the TDS tokens that end a procedure's response.
 */
class ResponseTokens {

	/**
	 * Writes a DONEINPROC token.
	 */
	static void writeDoneInProc(ResponseBuffer buffer, int protocolVersion, short status, short command, long rowCount) {
		throw new UnsupportedOperationException("TDS server: DONEINPROC token");
	}

	/**
	 * Writes a RETURNSTATUS token.
	 */
	static void writeReturnStatus(ResponseBuffer buffer, int status) {
		throw new UnsupportedOperationException("TDS server: RETURNSTATUS token");
	}

	/**
	 * Writes a DONEPROC token.
	 */
	static void writeDoneProc(ResponseBuffer buffer, int protocolVersion, short status, short command, long rowCount) {
		throw new UnsupportedOperationException("TDS server: DONEPROC token");
	}
}
