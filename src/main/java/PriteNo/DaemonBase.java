package PriteNo;

/**
 * Base of the command-line daemon. A subclass checks the license before start and sets keyInvalid
 * or applies the license; start refuses to serve when the key is invalid.
 */
public class DaemonBase {
	protected boolean keyInvalid;

	/**
	 * @param options the options of the command line, as "--name value ..."
	 */
	public void start(String options) throws Exception {
		if (keyInvalid) {
			throw new Exception("No valid license was found. The daemon does not run without one.");
		}
		serve(options);
	}

	/**
	 * Reports the license the daemon runs under.
	 */
	protected void applyLicense(String licenseType, String productTitle) {
		System.out.println(productTitle + ": " + licenseType);
	}

	/**
	 * Serves the driver to SQL Server protocol (TDS) clients.
	 */
	protected void serve(String options) {
		throw new UnsupportedOperationException("The daemon's TDS server is not written yet.");
	}
}
