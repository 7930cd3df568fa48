package PriteNo;

/**
 * The parts of a procedure name [database].[schema].[name]; a missing part is null.
 */
class ProcedureName {

	String database;
	String schema;
	String name;

	/**
	 * Tells whether the name is the given one, in any case. A null database or schema matches any.
	 */
	boolean matches(String database, String schema, String name) {
		return this.name.equalsIgnoreCase(name)
				&& (database == null || database.equalsIgnoreCase(this.database))
				&& (schema == null || schema.equalsIgnoreCase(this.schema));
	}
}
