package com.midavel.autotester;

/**
 * 自定义回调
 * 
 * 为了实现配置化
 *
 */
public interface CallBack {

	/**
	 * 回调函数接口
	 * @param id
	 */
	public void process(String id);

}
