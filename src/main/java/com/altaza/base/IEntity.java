package com.altaza.base;

/**
 * hub 中的实体：sid 为键，core 为标志、处理模块与时间，data 为实体自己的字段
 */
public interface IEntity {

	byte[] sidArray();

	void sidArray(byte[] sid);

	byte[] coreArray();

	void coreArray(byte[] core);

	byte[] dataArray();

	/**
	 * @param data 实体字段，无法解析时抛出异常
	 */
	void dataArray(byte[] data);

	void times(long times);

	/**
	 * 创建实体的工厂
	 */
	interface IEntityFactory {

		/** 按 core 中的 flag 创建实体 */
		IEntity create(byte[] core);

		/** 按 flag 的类型位创建实体，未知类型返回 null */
		IEntity create(int flag);
	}
}
