/*
 * Produces ID strings of the form prefix + formatted number + suffix for counter values from start
 * to end inclusive, read from the bat.* configuration keys. Values listed in bat.except are
 * skipped. Each nextID call advances the shared current counter, so one instance yields the range
 * only once, and setStart resets the counter.
 */
package com.midavel.autotester;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 构造ID助手类 
 * 
 * 用于ID生成和趋势
 *
 */
public class IDHelper {

	// ID构造格式<prefix>##<suffix>
	private String prefix = "";
	private String suffix = "";
	// DecimalFormat 模式
	private String pattern;
	// 计数起点
	private int start;
	// 计数终点
	private int end;
	// 当前计数
	private int current;
	// 数字格式化器
	private DecimalFormat formatter;
	// 例外ID列表
	private List<Integer> exceptIDList;

	/**
	 * 默认构造函数，采用默认配置项
	 */
	public IDHelper() {
		setPrefix(Config.getConfigValue("bat.prefix"));
		setSuffix(Config.getConfigValue("bat.suffix"));
		// setPattern builds the DecimalFormat that generateID needs, so it must run before any
		// nextID call.
		setPattern(Config.getConfigValue("bat.pattern"));

		// 设置起止[,]
		setStart(Integer.valueOf(Config.getConfigValue("bat.start")));
		setEnd(Integer.valueOf(Config.getConfigValue("bat.end")));

		exceptIDList = new ArrayList<>();
		// 设置例外ID,逗号隔开
		String exceptIDStr = Config.getConfigValue("bat.except");
		// A blank except value leaves the exclusion list empty; otherwise each comma-separated
		// item must parse as an integer.
		if (!exceptIDStr.trim().equals("")) {
			String[] exceptIDArray = exceptIDStr.split(",");
			for (String item : exceptIDArray) {
				exceptIDList.add(Integer.valueOf(item));
			}
		}
	}

	/**
	 * ID生产
	 * @param id
	 * @return
	 */
	private String generateID(int id) {
		return prefix + formatter.format(id) + suffix;
	}

	/**
	 * 是否存在有效ID
	 * @return
	 */
	public boolean hasNext() {
		return current <= end;
	}

	/**
	 * 获取下一个有效ID
	 * @return
	 */
	public String nextID() {
		// 跳过例外ID, 包括起点
		while (exceptIDList.contains(current))
			current++;
		// With prefix s, pattern 00, start 1, end 3 and except 2, successive calls return s01, s03
		// and then null.
		if (current <= end) {
			// 输出当前结果, 然后自增
			return generateID(current++);
		}
		return null;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
		formatter = new DecimalFormat(pattern);
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		// 重置当前计数
		current = start;
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getCurrent() {
		return current;
	}

}
