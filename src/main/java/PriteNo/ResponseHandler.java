package PriteNo;

/**
 * Writes the responses of a ResponseSource to a server's HTTP responses (ResponseWriter).
 */
public interface ResponseHandler {
}
