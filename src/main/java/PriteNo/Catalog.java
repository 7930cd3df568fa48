package PriteNo;

import java.sql.DatabaseMetaData;

/**
 * One database the TDS server exposes, as the catalog procedures see it: its name and the
 * driver's metadata that lists its tables, columns and procedures.
 */
class Catalog {

	String name;

	DatabaseMetaData metadata;

	Catalog(String name, DatabaseMetaData metadata) {
		this.name = name;
		this.metadata = metadata;
	}

	/**
	 * The catalog to pass to the driver's metadata: null when the driver names none.
	 */
	String driverCatalog() {
		return name.length() == 0 ? null : name;
	}
}
