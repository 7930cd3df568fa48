package cdata.jdbc.azure;

import PriteNo.LicenseManager;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * Interactive license install: asks for the licensee's name, e-mail address and product key,
 * reading each answer from the response reader, then asks the license server to activate the key
 * for this machine's node id. Nothing is installed unless the server activates it.
 */
public class azure2015LicenseInstaller {
	private BufferedReader responses;

	public void setResponseReader(Reader reader) {
		responses = new BufferedReader(reader);
	}

	public void install() throws Exception {
		String name = ask("Name", ".+", "a name");
		String email = ask("Email", "[^@\\s]+@[^@\\s]+\\.[^@\\s]+", "an e-mail address like name@example.com");
		String productKey = ask("Product key", "[A-Za-z0-9]+(-[A-Za-z0-9]+)+", "groups of letters and digits joined by '-'");
		String nodeId = LicenseManager.LIC_GETNODEID();
		System.out.println("Requesting activation for node " + nodeId + " ...");
		String refusal = LicenseServerStandIn.requestActivation(name, email, productKey, nodeId);
		throw new Exception("Activation was refused: " + refusal + " No license was installed.");
	}

	/**
	 * Prints the prompt and reads one answer; an empty or malformed answer is refused.
	 */
	private String ask(String prompt, String pattern, String expected) throws Exception {
		System.out.print(prompt + ": ");
		System.out.flush();
		String answer = responses.readLine();
		answer = answer == null ? "" : answer.trim();
		if (answer.isEmpty()) {
			throw new Exception(prompt + " must not be empty. No license was installed.");
		}
		if (!answer.matches(pattern)) {
			throw new Exception(prompt + " '" + answer + "' is not " + expected + ". No license was installed.");
		}
		return answer;
	}
}
