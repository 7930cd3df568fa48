package PriteNo;

/**
 * Produces the text of a server response: for a request item, without one, or for a request
 * item and an extra item (which may be null).
 */
public interface ResponseSource {

	String respondTo(SchemaColumn request) throws FunctionException;

	String respond() throws FunctionException;

	String respondWith(SchemaColumn request, SchemaColumn extra) throws FunctionException;
}
