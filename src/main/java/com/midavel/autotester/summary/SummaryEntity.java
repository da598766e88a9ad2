/*
 * Mutable holder for one submission's ID, case counts and score. It does no checks: total need not
 * equal pass + failed + timeout, and any value is stored as given, including a null ID or negative
 * counts. Only the score is a float, so fractional scores survive.
 */
package com.midavel.autotester.summary;

/**
 * 汇总实体类
 * 
 * 对应一份测试报告中的一行汇总数据
 *
 */
public class SummaryEntity {

	// 学号
	private String id;
	// 用例总数
	private int total;
	// 通过数
	private int pass;
	// 失败数
	private int failed;
	// 超时数
	private int timeout;
	// 得分
	private float score;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPass() {
		return pass;
	}

	public void setPass(int pass) {
		this.pass = pass;
	}

	public int getFailed() {
		return failed;
	}

	public void setFailed(int failed) {
		this.failed = failed;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

}
