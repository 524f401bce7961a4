/*
 * Gives the current time in whole seconds, dropping the milliseconds.
 */
package com.altaza.base.util;

/**
 * 时间
 */
public class Timestamp {

	/**
	 * @return 当前时间，秒
	 */
	public static long nowLxt() {
		return System.currentTimeMillis() / 1000;
	}
}
