package PriteNo;

/**
 * The name the SQL functions use for ErrorMessages.createError.
 */
public class ErrorFactory {

	public static FunctionException create(String code, String id, Object... arguments) {
		return ErrorMessages.createError(code, id, arguments);
	}
}
