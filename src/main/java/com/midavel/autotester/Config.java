/*
 * Loads system.conf from the working directory once, on first use of the class, and exposes its
 * values through static fields and a lookup by key. The static block must load the properties
 * before it reads the three path keys. A file that cannot be read ends the process with status -1.
 */
package com.midavel.autotester;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 全局配置类
 * 
 * 从配置文件中加载配置并存入全局静态类方便调用
 *
 */
public class Config {

	/**
	 * 配置文件位置
	 */
	public final static String CONFIG_PATH = "system.conf";

	public static String INVOKER_PATH;
	public static String BIN_PATH;
	public static String SUMMARY_PATH;

	// 加载配置属性列表
	private static Properties properties;

	static {
		loadConfig();
		INVOKER_PATH = getConfigValue("app.invoker");
		BIN_PATH = getConfigValue("app.bins");
		SUMMARY_PATH = getConfigValue("app.summary");
	}

	/**
	 * 加载配置文件
	 */
	private static void loadConfig() {
		FileInputStream configFile = null;
		try {
			configFile = new FileInputStream(CONFIG_PATH);
			properties = new Properties();
			properties.load(configFile);
			configFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Config File Not Found : " + CONFIG_PATH);
			System.exit(-1);
		}
	}

	/**
	 * 通过键名获取对应属性值
	 * @param key
	 * @return
	 */
	public static String getConfigValue(String key) {
		// Returns null for a key that is absent from the file.
		return properties.getProperty(key);
	}

}
