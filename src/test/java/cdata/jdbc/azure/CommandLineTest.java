/*
 * Runs AzureDriverMain in a child JVM, started from this JVM's java binary with a class path taken
 * from where AzureDriverMain was loaded. Each run feeds standard input and captures combined
 * output and the exit code. The tests cover the version, node-id, install and licence paths. The
 * last test calls CommandLine.parse directly to check how options are matched.
 */
package cdata.jdbc.azure;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import PriteNo.CommandLine;
import PriteNo.HeaderCollection;

/**
 * Runs AzureDriverMain as a user would, in a separate JVM, with the given arguments and standard
 * input.
 */
public class CommandLineTest {

	static final class Run {
		int exit;
		String out;
	}

	/**
	 * Standard input is written and closed before output is read, so a prompt that reads sees end
	 * of input instead of blocking. Stderr is merged into stdout, so error lines land in run.out.
	 * Reading all output before waitFor keeps the child from stalling on a full pipe.
	 */
	static Run main(String stdin, String... args) throws Exception {
		// The code-source location is the directory or jar that holds AzureDriverMain, and it
		// serves as the child's whole class path.
		String classes = new File(AzureDriverMain.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp", classes,
				AzureDriverMain.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (OutputStream in = process.getOutputStream()) {
			in.write(stdin.getBytes(StandardCharsets.UTF_8));
		}
		Run run = new Run();
		try (InputStream out = process.getInputStream()) {
			run.out = new String(out.readAllBytes(), StandardCharsets.UTF_8);
		}
		run.exit = process.waitFor();
		return run;
	}

	@Test
	public void versionPrintsTheVersionText() throws Exception {
		Run run = main("", "--version");
		assertEquals(0, run.exit, run.out);
		assertTrue(run.out.contains("(Build: 15.0.5815.0)"), run.out);
	}

	@Test
	public void nodeIdIsTheSameOnEveryRun() throws Exception {
		Run first = main("", "-n");
		Run second = main("", "--nodeid");
		assertEquals(0, first.exit, first.out);
		// The node id must be four groups of four upper-case hex digits, and the -n and --nodeid
		// runs must print identical text.
		assertTrue(first.out.trim().matches("[0-9A-F]{4}(-[0-9A-F]{4}){3}"), first.out);
		assertEquals(first.out, second.out);
	}

	@Test
	public void installWithAnswersEndsInTheActivationRefusal() throws Exception {
		Run run = main("Jane Doe\njane@example.com\nABCD-1234-EFGH-5678\n", "-i");
		assertEquals(255, run.exit, run.out);
		// The three prompts are printed without line breaks and the piped answers are not echoed,
		// so the prompts appear run together.
		assertTrue(run.out.contains("Name: Email: Product key: "), run.out);
		assertTrue(run.out.contains("Error: Activation was refused"), run.out);
		assertTrue(run.out.contains("No license was installed."), run.out);
	}

	@Test
	public void installRefusesAnEmptyOrMalformedAnswer() throws Exception {
		Run empty = main("\n", "--install");
		assertEquals(255, empty.exit, empty.out);
		assertTrue(empty.out.contains("Error: Name must not be empty."), empty.out);
		Run malformed = main("Jane\nnot-an-address\n", "--install");
		assertEquals(255, malformed.exit, malformed.out);
		assertTrue(malformed.out.contains("Error: Email 'not-an-address' is not an e-mail address"), malformed.out);
		// A malformed address stops the install before any activation is attempted.
		assertFalse(malformed.out.contains("Activation"), malformed.out);
	}

	@Test
	public void withoutAnOptionTheDaemonRefusesToRunWithoutALicense() throws Exception {
		Run run = main("", "--port", "1433");
		assertEquals(255, run.exit, run.out);
		assertTrue(run.out.contains("Error: No valid license was found."), run.out);
	}

	@Test
	public void optionsMatchByShortOrLongNameAndKeepTheirValuesInOrder() {
		// has() is true for "-v" after "-V" was given, and it accepts both a constant and literal
		// option text. --port keeps both following values, and getFirstValue returns the first
		// one. A bare word with no option before it is rejected.
		HeaderCollection options = CommandLine.parse(new String[] { "-V", "--port", "1433", "1434" });
		assertTrue(options.has(CommandLine.VERSION));
		assertTrue(options.has("-v"));
		assertFalse(options.has(CommandLine.NODE_ID));
		assertEquals("1433", options.getFirstValue("port"));
		assertThrows(IllegalArgumentException.class, () -> CommandLine.parse(new String[] { "stray" }));
	}
}
