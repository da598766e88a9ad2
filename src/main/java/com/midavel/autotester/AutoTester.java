/*
 * Entry point that parses the arguments into an AppCommand, whose option methods run during
 * parsing. It prints usage when there are no arguments or help is asked for, and exits 0 on
 * success or -1 after a parse error.
 */
package com.midavel.autotester;

import de.tototec.cmdoption.CmdlineParser;
import de.tototec.cmdoption.CmdlineParserException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AutoTester {

	private static Logger logger = Logger
			.getLogger("auto_tester");

	public static void main(String[] args) {
		AppCommand cmdConfig = new AppCommand();
		CmdlineParser cp = new CmdlineParser(cmdConfig);
		try {
			cp.parse(args);
			
			if (args.length == 0 || cmdConfig.help) {
				cp.usage();
			}
		} catch (CmdlineParserException e) {
			logger.log(Level.INFO, "System Argument Not Invalid.");
			cp.usage();
			System.exit(-1);
		}
		System.exit(0);
	}

	public static Logger getLogger() {
		return logger;
	}

}
