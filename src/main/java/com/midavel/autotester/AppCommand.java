/*
 * Maps command-line options onto actions. The help flag is a field the caller checks after
 * parsing, while the version, test and summary options are methods the parser runs. Test and
 * summary both pass every ID from a fresh IDHelper, one at a time, to a callback through run.
 * Summary loads all the reports first and writes the workbook only afterwards.
 */
package com.midavel.autotester;

import com.midavel.autotester.summary.SummaryMaker;

import de.tototec.cmdoption.CmdOption;

/**
 * 命令行配置
 * 
 * 提供相关命令配置参数
 *
 */
public class AppCommand {

	@CmdOption(names = { "--help", "-h" }, description = "Show this help", isHelp = true)
	public boolean help;

	@CmdOption(names = { "--version", "-v" }, description = "Display System Version", minCount = 0, maxCount = 1)
	public void displayVersion() {
		System.out.println("AutoTester Ver 1.1 Beta 1 @ NBA 2015");
	}

	@CmdOption(names = { "--test", "-t" }, description = "Invoke test case", minCount = 0, maxCount = 1)
	public void invokeTest() {
		InvokeProxy invokeProxy = new InvokeProxy();
		run(id -> invokeProxy.run(id));
	}

	@CmdOption(names = { "--summary", "-s" }, description = "Make summary", minCount = 0, maxCount = 1)
	public void makeSummary() {
		SummaryMaker summaryMaker = new SummaryMaker();
		run(id -> summaryMaker.loadSummary(id));
		summaryMaker.dumpToExcel();
	}

	/**
	 * 具体运行逻辑部分入口<br>
	 * 使用回调函数设计将代码的执行耦合设计到各个命令行参数中去
	 * @param callBack
	 */
	private void run(CallBack callBack) {
		IDHelper idHelper = new IDHelper();
		String id = null;
		while ((id = idHelper.nextID()) != null) {
			callBack.process(id);
		}
	}

}
