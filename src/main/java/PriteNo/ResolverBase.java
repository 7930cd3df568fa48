package PriteNo;

import java.util.Hashtable;
import java.util.Map;

/**
 * Base of the SQL functions, evaluated against the current row. It also holds the registry that
 * finds a SQL function by its name.
 */
public abstract class ResolverBase {

	/**
	 * Maps an upper-cased function name to its shared instance, filled when first used. It is a
	 * holder of its own so that loading one function class does not load the others.
	 */
	private static class Registry {
		static Hashtable<String, ResolverBase> functions = new Hashtable<String, ResolverBase>();

		static {
			functions.put("ASCII", new AsciiFunction());
			functions.put("LTRIM", new LtrimFunction());
			functions.put("NCHAR", new NcharFunction());
			functions.put("CURRENT_TIMESTAMP", new CurrentTimestampFunction());
			functions.put("SERVERPROPERTY", new EditionProvider());
		}
	}

	String returnType;
	String description;
	int minimumArguments;
	int maximumArguments;

	protected ResolverBase() {
	}

	protected ResolverBase(String returnType, String description, int minimumArguments, int maximumArguments) {
		this.returnType = returnType;
		this.description = description;
		this.minimumArguments = minimumArguments;
		this.maximumArguments = maximumArguments;
	}

	/**
	 * Finds a SQL function by name, in any case; null when there is none.
	 */
	public static ResolverBase get(String name) {
		return name == null ? null : Registry.functions.get(name.toUpperCase());
	}

	/**
	 * The name a function of the class of function is registered under; null when none is.
	 */
	static String nameOf(Object function) {
		return nameIn(Registry.functions, function);
	}

	/**
	 * The name under which registry holds an instance of the class of function; null when none
	 * does. The formatters' registry (HashFunctionBase) is searched this way too.
	 */
	static String nameIn(Map<String, ?> registry, Object function) {
		for (Map.Entry<String, ?> entry : registry.entrySet())
			if (entry.getValue().getClass() == function.getClass())
				return entry.getKey();
		return null;
	}

	/**
	 * Computes the function's value for one row.
	 *
	 * @param row      The current row.
	 * @param function The call in the parsed SQL.
	 * @param inputs   The evaluated arguments.
	 * @param outputs  The names of the outputs asked for.
	 */
	public abstract String resolve(SchemaColumn row, FunctionNode function, String[] inputs, String[] outputs) throws FunctionException;

	public boolean isScalar() {
		return false;
	}

	public boolean isSingleton() {
		return false;
	}
}
