/*
 * Runs one test case per ID. It finds the archive in the bin directory whose name, up to the first
 * underscore, equals the ID, unpacks it into a folder named after the ID, and launches the invoker
 * jar there as a separate Java process. Processes are started without waiting, so runs for several
 * IDs can overlap.
 */
package com.midavel.autotester;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * 调用器代理类
 * 
 * 具体调用测试用例
 *
 */
public class InvokeProxy {

	// 执行器路径
	private String invoker;
	// 标准结果
	private String stdRes;

	// bin文件列表, <id, filename>
	private File[] binFileList;
	private HashMap<String, String> binFileMap;

	/**
	 * 加载基础配置项
	 */
	public InvokeProxy() {
		this.invoker = Config.INVOKER_PATH;
		this.stdRes = Config.getConfigValue("app.tests");
		loadBins();
	}

	/**
	 * bin文件预加载
	 */
	public void loadBins() {
		binFileMap = new HashMap<String, String>();
		File binDir = new File(Config.BIN_PATH);
		if (!binDir.exists())
			System.exit(-1);
		binFileList = binDir.listFiles();
		// 只登记压缩文件, 跳过解压出的目录
		for (File f : binFileList)
			if (f.isFile())
				binFileMap.put(f.getName().split("_")[0], f.getName());
	}

	/**
	 * 执行调用对应测试用例
	 * @param currentID
	 */
	public void run(String currentID) {
		try {
			String workDir = Config.BIN_PATH + File.separator + currentID;
			File invokerFile = new File(invoker);
			
			String testFileName = binFileMap.get(currentID);
			// IDs with no matching archive are skipped without any message.
			if (testFileName == null)
				return;

			// 解压缩
			DeCompressor.deCompress(Config.BIN_PATH + File.separator + testFileName, workDir);
			// 调用测试用例
			ProcessBuilder pb = new ProcessBuilder("java", "-jar", invokerFile.getAbsolutePath(), "-r", stdRes, "--id", currentID);
			pb.directory(new File(workDir));
			pb.redirectErrorStream(true);
			// 输出无人读取, 丢弃以免子进程写满管道而阻塞
			pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			pb.start();
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			AutoTester.getLogger().log(Level.INFO, String.format("Invoke [%s] but error occurred.", currentID), e);
		}
	}
	
}
