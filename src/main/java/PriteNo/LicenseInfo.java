package PriteNo;

/**
 * Describes the license installed for a machine key. No license can be installed, so there is
 * never one.
 */
public class LicenseInfo {
	public static String LIC_TYPE_OF_LICENSE(String machineKey) {
		return "No license is installed for machine " + machineKey + ".";
	}
}
