package com.altaza.base;

/**
 * 持久化存储
 */
public interface IBus {

	/**
	 * 按键访问一条记录；返回的 {core, data} 写回存储，kyotocabinet.Visitor.NOP 表示该部分不变
	 */
	interface BusVisitor {

		/** 记录存在 */
		byte[][] full(byte[] key, byte[] core, byte[] data);

		/** 记录不存在 */
		byte[][] empty(byte[] key);
	}
}
