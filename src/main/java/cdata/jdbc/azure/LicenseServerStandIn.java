package cdata.jdbc.azure;

/**
 * STAND-IN for the maker's license server, which cannot be reached from here. It refuses every
 * activation request.
 */
class LicenseServerStandIn {
	/**
	 * Returns the reason the request is refused.
	 */
	static String requestActivation(String name, String email, String productKey, String nodeId) {
		return "the license server cannot be reached (its stand-in refuses every request).";
	}
}
