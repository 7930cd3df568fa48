package PriteNo;

/**
 * The name CURRENT_TIMESTAMP uses for ErrorMessages (createError is inherited).
 */
public class FunctionErrors extends ErrorMessages {
}
