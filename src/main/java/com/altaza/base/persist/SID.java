/*
 * Issues increasing sids under a lock, and converts them to and from 8-byte keys.
 */
package com.altaza.base.persist;

import java.nio.ByteBuffer;

/**
 * 实体序列号：按时钟起算，每次取号递增，所以高于以前各次运行发出的号
 */
public class SID {
	private long last;

	/**
	 * @return 新的序列号，不小于当前毫秒数乘 1000
	 */
	public synchronized long current() {
		// At a clock of 5 ms, the floor is 5000; a second call within that millisecond gives 5001.
		last = Math.max(last + 1, System.currentTimeMillis() * 1000);
		return last;
	}

	/**
	 * @return 8 字节大端序，存储中的键序即 sid 序
	 */
	public static byte[] bytes(long sid) {
		return ByteBuffer.allocate(8).putLong(sid).array();
	}

	public static long value(byte[] sid) {
		return ByteBuffer.wrap(sid).getLong();
	}
}
