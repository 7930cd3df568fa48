/*
 * Collects the user-facing message templates as string constants, along with a lookup from each
 * template to the text shown for the default language. localize returns the mapped text only when
 * the requested code equals MessageFormatter.DEFAULT_LANGUAGE; otherwise it hands back the message
 * unchanged. The static format and createError helpers pass the shared INSTANCE to
 * MessageFormatter as the Localizer, so every message they build goes through that lookup.
 */
package PriteNo;

import java.util.Hashtable;

/**
 * Error message and label constants.
 *
 */
public class ErrorMessages implements Localizer {

	/**
	 * Shared instance created when the class loads; the static helpers always pass this object, so
	 * its table is the one consulted.
	 */
	public static ErrorMessages INSTANCE = new ErrorMessages();

	/**
	 * Constants containing {0} or {1} are templates meant to receive values through the arguments
	 * of format or createError.
	 */
	public static final String STRING_TYPE_INVALID_MSG = "String data type {0} is invalid.";

	public static final String INT_TYPE_INVALID_MSG = "Int data type {0} is invalid.";

	public static final String TABLE_NAME_REQUIRED_MSG = "The table name must be specified.";

	public static final String ACCESS_KEY_ACCOUNT_REQUIRED_MSG = "AccessKey and Account must be specified.";

	public static final String PARTITION_KEY_REQUIRED_MSG = "The partition key must be specified.";

	public static final String ROW_KEY_REQUIRED_MSG = "The row key must be specified.";

	public static final String PROPERTY_COUNT_MISMATCH_MSG = "The property count doesn't match.";

	public static final String DATE_PROPERTY_REQUIRED_MSG = "The date type and value are required when adding this property.";

	public static final String SCHEMA_NULL_MSG = "Schema is null";

	public static final String FUNCTION_TOO_MANY_INPUTS_MSG = "The function {0} has too many inputs. A maximum of {1} inputs can be entered.";

	public static final String FUNCTION_NOT_RECOGNIZED_MSG = "The function {0} is not a recognized OData function.";

	public static final String DATE_PARSE_FAILED_MSG = "The date value could not be parsed for parameter {0}";

	public static final String ACCOUNT_PROPERTY_REQUIRED_MSG = "The Account connection property must be set to the storage account name from Azure.";

	public static final String ACCESS_KEY_PROPERTY_REQUIRED_MSG = "The Access Key connection property must be set to a storage access key from Azure.";

	public static final String INSERT_KEYS_REQUIRED_MSG = "Both a PartitionKey and RowKey must be set to insert a new record into the table.";

	public static final String UPDATE_KEYS_REQUIRED_MSG = "Both a PartitionKey and RowKey must be set to update a new record into the table.";

	public static final String DELETE_KEYS_REQUIRED_MSG = "Both a PartitionKey and RowKey must be set to delete a new record into the table.";

	public static final String UNSUPPORTED_OPERATION_MSG = "Unsupported operation: {0}.";

	public static final String OPERATION_NOT_SPECIFIED_MSG = "An operation was not specified";

	public static final String PROPERTY_COUNTS_MISMATCH_MSG = "Property name, type, and value counts do not match.";

	public static final String PARSE_INPUTS_FAILED_MSG = "Failed parsing inputs.";

	public static final String ROW_SCAN_DEPTH_MSG = "RowScanDepth must be greater than 0";

	public static final String CONNECTION_FAILED_MSG = "Connection failed: {0}";

	/**
	 * Keyed by the template text itself; a lookup hit replaces the template, and a miss leaves it
	 * as given.
	 */
	private Hashtable<String, String> messages = null;

	/**
	 * Each entry maps a template to itself, so for the default language localize mostly returns
	 * the same text; the table still decides which templates can be replaced.
	 */
	protected ErrorMessages() {
		messages = new Hashtable<String, String>();
		messages
				.put(STRING_TYPE_INVALID_MSG, STRING_TYPE_INVALID_MSG);
		messages.put(INT_TYPE_INVALID_MSG, INT_TYPE_INVALID_MSG);
		messages.put(TABLE_NAME_REQUIRED_MSG, TABLE_NAME_REQUIRED_MSG);
		messages
				.put(ACCESS_KEY_ACCOUNT_REQUIRED_MSG, ACCESS_KEY_ACCOUNT_REQUIRED_MSG);
		messages.put(PARTITION_KEY_REQUIRED_MSG,
				PARTITION_KEY_REQUIRED_MSG);
		messages.put(ROW_KEY_REQUIRED_MSG, ROW_KEY_REQUIRED_MSG);
		messages.put(PROPERTY_COUNT_MISMATCH_MSG, PROPERTY_COUNT_MISMATCH_MSG);
		messages.put(DATE_PROPERTY_REQUIRED_MSG,
				DATE_PROPERTY_REQUIRED_MSG);
		// The one entry whose text differs: localize(DEFAULT_LANGUAGE, SCHEMA_NULL_MSG) yields
		// "Schema is null." with a trailing period, while any other language code yields "Schema
		// is null".
		messages.put(SCHEMA_NULL_MSG, SCHEMA_NULL_MSG + '.');
		messages.put(FUNCTION_TOO_MANY_INPUTS_MSG,
				FUNCTION_TOO_MANY_INPUTS_MSG);
		messages.put(FUNCTION_NOT_RECOGNIZED_MSG,
				FUNCTION_NOT_RECOGNIZED_MSG);
		messages.put(DATE_PARSE_FAILED_MSG, DATE_PARSE_FAILED_MSG);
		// ACCESS_KEY_PROPERTY_REQUIRED_MSG and OPERATION_NOT_SPECIFIED_MSG get no entry, so
		// localize returns them exactly as passed.
		messages.put(ACCOUNT_PROPERTY_REQUIRED_MSG, ACCOUNT_PROPERTY_REQUIRED_MSG);
		messages.put(INSERT_KEYS_REQUIRED_MSG, INSERT_KEYS_REQUIRED_MSG);
		messages.put(UPDATE_KEYS_REQUIRED_MSG, UPDATE_KEYS_REQUIRED_MSG);
		messages.put(DELETE_KEYS_REQUIRED_MSG, DELETE_KEYS_REQUIRED_MSG);
		messages.put(UNSUPPORTED_OPERATION_MSG, UNSUPPORTED_OPERATION_MSG);
		messages.put(PROPERTY_COUNTS_MISMATCH_MSG, PROPERTY_COUNTS_MISMATCH_MSG);
		messages.put(PARSE_INPUTS_FAILED_MSG, PARSE_INPUTS_FAILED_MSG);
		messages.put(ROW_SCAN_DEPTH_MSG, ROW_SCAN_DEPTH_MSG);
		messages.put(CONNECTION_FAILED_MSG, CONNECTION_FAILED_MSG);
	}

	/**
	 * code must not be null, since equals is called on it. When it matches the default language,
	 * message must not be null either, because Hashtable.get rejects a null key.
	 */
	public String localize(String code, String message) {
		String result = message;
		if (code.equals(MessageFormatter.DEFAULT_LANGUAGE)) {
			String translatedMessage = messages.get(message);
			if (translatedMessage != null) {
				result = translatedMessage;
			}
		}
		return result;
	}

	public static String format(String message, Object... arguments) {
		return MessageFormatter.format(INSTANCE, message, arguments);
	}

	public static FunctionException createError(String code, String id,
			Object... arguments) {
		return MessageFormatter.createException(INSTANCE, code, id, arguments);
	}

}
