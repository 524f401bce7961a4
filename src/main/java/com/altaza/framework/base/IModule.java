/*
 * A module with an id that accepts entities pushed to it.
 */
package com.altaza.framework.base;

import com.altaza.base.IEntity;

/**
 * 处理实体的模块，hub 把实体推送给它
 */
public interface IModule {

	int getId();

	void pushEntity(IEntity entity);
}
