package com.altaza.base;

/**
 * 统计指标
 */
public interface IKPI {

	int getId();

	/**
	 * 刷新指标
	 * @param seconds 刷新间隔，秒
	 */
	void refresh(int seconds);
}
