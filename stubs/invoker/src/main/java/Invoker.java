/*
 * Reads its flags in pairs and ignores unknown ones. It runs the cases in name order through one
 * shared temporary output file, and the score is pass × 100 / total, so 1 of 2 gives 50.0 and an
 * empty tests folder gives 0.0.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the test-case invoker, an outside program that AutoTester starts as
 * {@code java -jar invoker.jar -r <tests> --id <ID>} in the unpacked submission's folder.
 * 
 * For each NAME.in in the tests folder it runs the submission's run.sh with NAME.in as standard
 * input. Output equal to NAME.out, trailing white space aside, passes; other output fails; a run
 * still going after 3 seconds is killed and counts as a timeout. The counts are written to
 * {@code <ID>.report.xml} in the working folder. It prints nothing.
 */
public class Invoker {

	public static void main(String[] args) throws Exception {
		String tests = null;
		String id = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-r"))
				tests = args[i + 1];
			else if (args[i].equals("--id"))
				id = args[i + 1];
		}
		File[] inputs = new File(tests).listFiles((dir, name) -> name.endsWith(".in"));
		Arrays.sort(inputs);
		int pass = 0, failed = 0, timeout = 0;
		File output = File.createTempFile("invoker", ".out");
		for (File in : inputs) {
			File expected = new File(tests, in.getName().replaceAll("\\.in$", ".out"));
			Process p = new ProcessBuilder("sh", "run.sh").redirectInput(in).redirectOutput(output)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			if (!p.waitFor(3, TimeUnit.SECONDS)) {
				// run.sh's own children too, or they go on writing into the next case's output
				p.descendants().forEach(ProcessHandle::destroyForcibly);
				p.destroyForcibly();
				timeout++;
			} else if (read(output).equals(read(expected)))
				pass++;
			else
				failed++;
		}
		output.delete();
		int total = inputs.length;
		String report = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report>\n"
				+ "\t<personal><id>%s</id></personal>\n\t<summary>\n\t\t<total>%d</total>\n"
				+ "\t\t<pass>%d</pass>\n\t\t<failed>%d</failed>\n\t\t<timeout>%d</timeout>\n"
				+ "\t\t<score>%s</score>\n\t</summary>\n</report>\n",
				id, total, pass, failed, timeout, pass * 100f / Math.max(total, 1));
		Files.write(new File(id + ".report.xml").toPath(), report.getBytes("UTF-8"));
	}

	/**
	 * Reads a file as text without its trailing white space
	 */
	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8").replaceAll("\\s+$", "");
	}

}
