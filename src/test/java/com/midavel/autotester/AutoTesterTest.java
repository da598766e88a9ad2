/*
 * Runs AutoTester end to end in a separate JVM whose working folder is a JUnit temporary folder,
 * so its relative paths to system.conf, bins and the summary file all resolve there. The helpers
 * first write the config, report XML, one-entry zips and test cases. run then returns the child's
 * merged output and leaves its exit status in exitCode for the next assertion. The summary test
 * reads the written .xls back with jxl. The test test polls for reports written by the invoker jar
 * named in the config.
 */
package com.midavel.autotester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs AutoTester as users do: in a child JVM, from a temporary folder holding its own system.conf
 */
public class AutoTesterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private int exitCode;

	/**
	 * Uses this JVM and class path, so run("--summary") builds the five-element command java -cp
	 * <path> com.midavel.autotester.AutoTester --summary. The output is read to its end before
	 * waitFor, so a child that fills the pipe cannot stall.
	 */
	private String run(String... args) throws Exception {
		String[] cmd = new String[args.length + 4];
		cmd[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = AutoTester.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		exitCode = p.waitFor();
		return out;
	}

	private void writeConfig(int start, int end, String except) throws Exception {
		// Made absolute against this test's own working folder, because the child runs in tmp,
		// where a relative path would miss the jar.
		String invoker = new File("stubs/invoker/target/invoker.jar").getAbsolutePath();
		// From a submission folder bins/<ID>, ../../tests leads back to tmp/tests. The IDs are S
		// plus a number in the 000 pattern, so (0, 4, "0,3") spans S000 to S004 with S000 and S003
		// left out.
		Files.writeString(tmp.getRoot().toPath().resolve("system.conf"), String.format("app.invoker=%s\n"
				+ "app.bins=bins\napp.tests=../../tests\napp.summary=summary.xls\nbat.prefix=S\nbat.suffix=\n"
				+ "bat.pattern=000\nbat.start=%d\nbat.end=%d\nbat.except=%s\n", invoker, start, end, except));
	}

	private Path write(String name, String text) throws Exception {
		Path path = tmp.getRoot().toPath().resolve(name);
		Files.createDirectories(path.getParent());
		return Files.writeString(path, text);
	}

	private void writeReport(String dir, String id, int pass) throws Exception {
		// The other values follow from pass, with four cases worth 25 points each: pass 1 gives
		// failed 3 and score 25, the S003 row that summary expects.
		write("bins/" + dir + "/" + dir + ".report.xml", String.format("<report><personal><id>%s</id></personal>"
				+ "<summary><total>4</total><pass>%d</pass><failed>%d</failed><timeout>0</timeout>"
				+ "<score>%d</score></summary></report>", id, pass, 4 - pass, pass * 25));
	}

	private void zip(String name, String runSh) throws Exception {
		// FileOutputStream creates no folders, so bins must already exist; test() makes bins/S004
		// first.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(tmp.getRoot(), "bins/" + name)))) {
			zos.putNextEntry(new ZipEntry("run.sh"));
			zos.write(runSh.getBytes("UTF-8"));
		}
	}

	@Test
	public void commandLine() throws Exception {
		assertEquals("AutoTester Ver 1.1 Beta 1 @ NBA 2015", run("--version").trim());
		assertTrue(run().contains("--summary,-s"));
		String out = run("--bogus");
		assertEquals(255, exitCode);
		assertTrue(out.contains("System Argument Not Invalid.") && out.contains("--test,-t"));
	}

	@Test
	public void missingConfig() throws Exception {
		assertTrue(run("--summary").contains("Config File Not Found : system.conf"));
		assertEquals(255, exitCode);
	}

	@Test
	public void summary() throws Exception {
		writeConfig(1, 5, "");
		writeReport("S001", "S001", 4);
		// S002's total is not a number, S004's report names S009, and S005 has no fields, so only
		// the header, S001 and S003 may reach the sheet.
		write("bins/S002/S002.report.xml", "<report><personal><id>S002</id></personal><summary><total>x</total></summary></report>");
		writeReport("S003", "S003", 1);
		writeReport("S004", "S009", 2);
		write("bins/S005/S005.report.xml", "<report><summary/></report>");
		run("--summary");
		Sheet sheet = Workbook.getWorkbook(new File(tmp.getRoot(), "summary.xls")).getSheet(0);
		assertEquals(3, sheet.getRows());
		String[][] rows = { { "ID", "Total", "Pass", "Failed", "Timeout", "Score" }, { "S001", "4", "4", "0", "0", "100" },
				{ "S003", "4", "1", "3", "0", "25" } };
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < 6; x++)
				assertEquals(rows[y][x], sheet.getCell(x, y).getContents());
	}

	@Test
	public void test() throws Exception {
		writeConfig(0, 4, "0,3");
		write("tests/a.in", "1 2\n");
		write("tests/a.out", "3\n");
		write("tests/b.in", "5 5\n");
		write("tests/b.out", "10\n");
		// S004 has no archive, only a folder, as one left from an earlier run
		Files.createDirectories(tmp.getRoot().toPath().resolve("bins/S004"));
		zip("S000_z.zip", "echo 3\n");
		zip("S003_c.zip", "echo 3\n");
		zip("S001_a.zip", "read a b; echo $((a + b))\n");
		Files.copy(getClass().getResourceAsStream("/S002_b.rar"), tmp.getRoot().toPath().resolve("bins/S002_b.rar"));
		// The second round starts from what the first left behind, with folders unpacked and
		// reports removed by awaitReport, and must give the same counts. S001's run.sh adds both
		// inputs, so it passes both cases.
		for (int round = 0; round < 2; round++) {
			assertEquals("", run("--test"));
			assertEquals("<pass>2</pass><failed>0</failed>", awaitReport("S001"));
			assertEquals("<pass>1</pass><failed>1</failed>", awaitReport("S002"));
		}
		for (String id : new String[] { "S000", "S003" })
			assertFalse(new File(tmp.getRoot(), "bins/" + id).exists());
	}

	/**
	 * Waits up to 20 s for the invoker's report, takes it away for the next round and returns its
	 * pass and failed counts
	 */
	private String awaitReport(String id) throws Exception {
		Path report = tmp.getRoot().toPath().resolve("bins/" + id + "/" + id + ".report.xml");
		for (int i = 0; i < 200 && !Files.exists(report); i++)
			Thread.sleep(100);
		// A report can be seen while the invoker is still writing it, so this pause lets it finish
		// first.
		Thread.sleep(200);
		String xml = Files.readString(report).replaceAll("\\s", "");
		Files.delete(report);
		// With white space stripped, the pattern can span the tab-indented lines. On a wrong ID or
		// a total other than 2, replaceAll returns the whole XML, and the failed assertion shows
		// it.
		return xml.replaceAll(".*<id>" + id + "</id>.*<total>2</total>(<pass>\\d</pass><failed>\\d</failed>).*", "$1");
	}

}
