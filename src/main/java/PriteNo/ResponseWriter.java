package PriteNo;

/**
 * Pulls response text from the ResponseSource and writes it to the HTTP response output.
 */
public class ResponseWriter implements ResponseHandler {

    private static final String CONTENT_TYPE = "application/xml";

    private ResponseSource responseSource = null;
    private StringBuffer pendingOutput = new StringBuffer();

    /**
     *
     * @param responseSource the realized response source
     */
    public ResponseWriter(ResponseSource responseSource) {
        this.responseSource = responseSource;
    }

    /**
     * Retrieves all available data from the connector and writes it to the right response.
     *
     * @param httpResponse the target HTTP response
     * @param httpRequest the target HTTP request whose parameters are to be read
     * @throws FunctionException
     */
    public void writeFromRequest(ServerResponse httpResponse, DataItem httpRequest) throws FunctionException {
        // call the connector method that generates the response text
        ItemAccessor inputAccessor = new ItemAccessor(httpRequest);
        inputAccessor.setIndexed(false);        
        String responseText = this.responseSource.respondTo(inputAccessor);
        // Null or empty text writes and flushes nothing.
        if (responseText != null && !responseText.equals("")) {
            // add the content of the response to the output buffer and flush the buffer
            this.pendingOutput.append(responseText);
            this.flushPending(httpResponse);
        }
    }

    public void writeResponse(ServerResponse httpResponse) throws FunctionException {
        // call the connector method that generates the response text
        
         String responseText = this.responseSource.respond();
        if (responseText != null && !responseText.equals("")) {
            // add the content of the response to the output buffer and flush the buffer
            this.pendingOutput.append(responseText);
            this.flushPending(httpResponse);
        }
    }

    /**
     * The pending buffer is replaced only after the write succeeds. On failure its text stays and
     * is sent ahead of the next response text.
     */
    private void flushPending(ServerResponse httpResponse) throws FunctionException {
        try {
            // flush the internal buffer to the http response output stream and clear it
            byte[] outputBytes = StringUtil.toBytes(pendingOutput.toString());
            // With no output stream the pending text is dropped without error.
            if (httpResponse.output != null) {
                httpResponse.output.write(outputBytes);
                httpResponse.output.flush();
            }
            pendingOutput = new StringBuffer();
        } catch (Exception ex) {
            // Any write or encoding failure is reported as a FunctionException carrying the
            // cause's description.
            throw new FunctionException("rsb:repsonse", "Unable to write to the response." +
                    "The write failed because of the following error." +
                    CoreException.describe(ex));
        }
    }

    /**
     * Rethrows the given error.
     *
     * @param httpResponse
     * @param re
     * @throws FunctionException
     */
    public void writeError(ServerResponse httpResponse, FunctionException re) throws FunctionException {
        // The error is rethrown unchanged and nothing is written to the response.
        throw re;
    }

    public void handleRequest(ServerResponse httpResponse) throws FunctionException {
        // call the connector method that generates the response text
        String responseText = this.responseSource.respondWith(new ItemAccessor(httpResponse.getRequestItem()),
                null);
        if (responseText != null && !responseText.equals("")) {
            // add the content of the response to the output buffer and flush the buffer
            this.pendingOutput.append(responseText);
            this.flushPending(httpResponse);
        }
    }
}
