package PriteNo;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The license checks. No license key exists and none is made, so no check ever finds a valid
 * license: each puts a positive code into its error slot. The node id is computed from this
 * machine.
 */
public class LicenseManager {
	/** The code a check puts into its error slot: no valid license was found. */
	private static final int NO_VALID_LICENSE = 1;

	/**
	 * Returns the machine's license key: there is none, so null.
	 */
	public static String checkMachineKey(int productId, Class<?> caller, int[] error) {
		error[0] = NO_VALID_LICENSE;
		return null;
	}

	/**
	 * Checks the runtime key (or, when it is null or empty, the installed license): none is valid.
	 */
	public static void checkRuntimeKey(int productId, Class<?> caller, String runtimeKey, int[] error) {
		error[0] = NO_VALID_LICENSE;
	}

	/**
	 * The machine's node id: 16 hex digits in groups of 4, from a SHA-256 digest of the system's
	 * machine id (/etc/machine-id), or of the host name and system where there is none. The same on
	 * every run on one machine.
	 */
	public static String LIC_GETNODEID() throws IOException {
		String source = "";
		if (Files.isReadable(Paths.get("/etc/machine-id"))) {
			source = new String(Files.readAllBytes(Paths.get("/etc/machine-id")), StandardCharsets.UTF_8).trim();
		}
		if (source.isEmpty()) {
			source = InetAddress.getLocalHost().getHostName() + "/" + System.getProperty("os.name") + "/" + System.getProperty("os.arch");
		}
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			if (i > 0 && i % 2 == 0) {
				id.append('-');
			}
			id.append(String.format("%02X", digest[i]));
		}
		return id.toString();
	}

	/**
	 * The machine key is the node id.
	 */
	public static String GetMachineKey() throws IOException {
		return LIC_GETNODEID();
	}
}
