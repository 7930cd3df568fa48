package PriteNo;

/**
 * A table operation that a script calls by name (rsb:call): its description (the rsb:info text
 * of its inputs and outputs) and its run.
 */
public interface Operation {

	String describe();

	void execute(FunctionContext context) throws FunctionException;

	/**
	 * Called with each input value the script gives the operation; by default nothing is done.
	 */
	default void onValue(String operation, String inputName, String dataType, String value) {
	}
}
