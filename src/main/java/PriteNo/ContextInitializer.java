package PriteNo;

/**
 * Prepares the connection item of a table operation: fills in the settings of the script's
 * _connection item that the item lacks, then checks that Account and AccessKey are set.
 */
public class ContextInitializer {

	public static void initialize(FunctionContext context, SchemaColumn item) throws FunctionException {
		LanguageService language = (LanguageService) context.getService("language.service");
		if (language != null)
			ContextHelper.copyInputs(language.getItem("_connection"), item, false);

		if (ContextHelper.isNullOrEmpty(item.getValue("account")) || ContextHelper.isNullOrEmpty(item.getValue("accesskey")))
			throw ErrorMessages.createError("Azure Connection", ErrorMessages.ACCESS_KEY_ACCOUNT_REQUIRED_MSG);
	}
}
