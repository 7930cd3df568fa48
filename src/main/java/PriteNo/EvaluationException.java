package PriteNo;

/**
 * Thrown when a FunctionBase function cannot compute its value.
 */
public class EvaluationException extends Exception {

	public EvaluationException(String message) {
		super(message);
	}
}
