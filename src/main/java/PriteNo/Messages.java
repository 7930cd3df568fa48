package PriteNo;

/**
 * Texts of the errors the TDS server sends.
 */
class Messages {

	static final String NO_DATABASE = "No database is selected.";

	static String unsupportedProcedure(String name) {
		return "The procedure '" + name + "' is not supported.";
	}
}
