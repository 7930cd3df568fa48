package PriteNo;

/**
 * Base of the TDS server's handlers of procedure calls (RPC): runs a call and writes its
 * response tokens.
 */
abstract class ProcedureHandler {

	/**
	 * Runs the call and sends its whole response.
	 *
	 * @param paramTable The call's parameters.
	 */
	public abstract void execute(ExecutionSession session, FunctionCall function, Object[] paramTable) throws RequestException;

	/**
	 * Writes the column metadata and the rows of a result to the buffer, sending full packets on
	 * the way.
	 *
	 * @return The number of rows written.
	 */
	protected int writeResult(ExecutionSession session, ResultRows rows, ResponseBuffer buffer, boolean last) throws RequestException {
		throw new UnsupportedOperationException("TDS server: result rows writing");
	}

	/**
	 * Ends the response of the call.
	 */
	protected void writeDone(ExecutionSession session, ResponseBuffer buffer, short commandType, int rowCount) throws RequestException {
		throw new UnsupportedOperationException("TDS server: done token writing");
	}

	/**
	 * Sends the buffered bytes as a packet of the given type and empties the buffer.
	 *
	 * @param last Whether the packet ends the message.
	 */
	protected void sendPacket(ExecutionSession session, short type, ResponseBuffer buffer, boolean last) throws RequestException {
		throw new UnsupportedOperationException("TDS server: packet sending");
	}
}
