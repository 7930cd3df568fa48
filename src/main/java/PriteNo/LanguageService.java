package PriteNo;

/**
 * The script's named items, such as _query and _connection, for the operations it runs.
 */
public interface LanguageService {

	SchemaColumn getItem(String name) throws FunctionException;
}
