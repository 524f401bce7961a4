/*
 * Reads the flag from a stored core without building an entity. wrap keeps the given array rather
 * than copying it.
 */
package com.altaza.base.persist;

import java.nio.ByteBuffer;

/**
 * 实体的 core：flag（int）、proc（int）、times（long），位于数组开头
 */
public class CoreImpl {
	/** core 的字节数 */
	public static final int SIZE = 16;

	private final byte[] core;

	private CoreImpl(byte[] core) {
		this.core = core;
	}

	public static CoreImpl wrap(byte[] core) {
		return new CoreImpl(core);
	}

	public int flag() {
		return ByteBuffer.wrap(core).getInt(0);
	}
}
