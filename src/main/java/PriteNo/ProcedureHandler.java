package PriteNo;

/**
 * Base of the TDS server's handlers of procedure calls (RPC): runs a call and writes its
 * response tokens.
 */
abstract class ProcedureHandler {

	/**
	 * Runs the call and sends its whole response.
	 *
	 * @param paramTable The call's parameters, a ProcedureParameter[].
	 */
	public abstract void execute(ExecutionSession session, FunctionCall function, Object[] paramTable) throws RequestException;

	/**
	 * Writes the column metadata and the rows of a result to the buffer, sending full packets on
	 * the way. A select list the session holds for a catalog batch is applied first.
	 *
	 * @param last Whether the result is the last of the response; the done token that follows
	 *             is the caller's to write.
	 * @return The number of rows written.
	 */
	protected int writeResult(ExecutionSession session, ResultRows rows, ResponseBuffer buffer, boolean last) throws RequestException {
		if (session.selectList != null)
			rows = rows.select(session.selectList);
		ResponseTokens.writeColumns(buffer, rows);
		int count = 0;
		for (Object[] row : rows.rows) {
			if (session.isAborted())
				break;
			ResponseTokens.writeRow(buffer, rows, row);
			count++;
			if (buffer.size() >= session.packetSize)
				sendPacket(session, (short) 4, buffer, false);
		}
		return count;
	}

	/**
	 * Ends the response of the call: a DONEPROC token with the row count, sent in the final
	 * packet.
	 */
	protected void writeDone(ExecutionSession session, ResponseBuffer buffer, short commandType, int rowCount) throws RequestException {
		ResponseTokens.writeDoneProc(buffer, session.context.protocolVersion,
				(short) (rowCount != 0 ? ResponseTokens.DONE_COUNT : 0), commandType, rowCount);
		sendPacket(session, (short) 4, buffer, true);
	}

	/**
	 * Sends the buffered bytes as packets of the given type and takes them from the buffer. Unless
	 * last, only full packets are sent and the rest stays in the buffer.
	 *
	 * @param last Whether the packet ends the message.
	 */
	protected void sendPacket(ExecutionSession session, short type, ResponseBuffer buffer, boolean last) throws RequestException {
		session.send(type, buffer, last);
	}
}
