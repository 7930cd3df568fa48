package PriteNo;

import java.io.OutputStream;

/**
 * A server's HTTP response: the stream its body is written to (may be null) and the item of the
 * request's parameters.
 */
public class ServerResponse {

	public OutputStream output;
	private DataItem requestItem;

	public ServerResponse(OutputStream output, DataItem requestItem) {
		this.output = output;
		this.requestItem = requestItem;
	}

	public DataItem getRequestItem() {
		return requestItem;
	}
}
