/*
 * Defines one operation, save, that records a given entity.
 */
package com.altaza.base;

/**
 * 记录实体
 */
public interface ISaveLogger {

	void save(IEntity ent);
}
