package PriteNo;

import java.util.Hashtable;

/**
 * One client session of the TDS server: the databases it can see and whether the client has
 * cancelled the request being run.
 */
class ExecutionSession {

	/**
	 * The databases by upper-cased name.
	 */
	Hashtable<String, Catalog> catalogs = new Hashtable<String, Catalog>();

	boolean aborted;

	/**
	 * Finds a database by name, in any case.
	 *
	 * @throws RequestException when there is no such database.
	 */
	Catalog getCatalog(String database) throws RequestException {
		Catalog catalog = catalogs.get(database.toUpperCase());
		if (catalog == null)
			throw new RequestException(16, "Database '" + database + "' does not exist.");
		return catalog;
	}

	boolean isAborted() {
		return aborted;
	}
}
