/*
 * 替身：代替网关的 MT 处理、状态报告处理、MO 处理模块，以及通往其他进程模块的 clumped 模块。
 * 它们向运营商和其他机器发送，不在这份代码中；这里只把推送来的实体连同自己的 id 写入日志。
 */
package com.altaza.module;

import com.altaza.base.IEntity;
import com.altaza.framework.base.IModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogModule implements IModule {
	private static final Logger logger = LoggerFactory.getLogger(LogModule.class);
	private final int id;

	public LogModule(int id) {
		this.id = id;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void pushEntity(IEntity entity) {
		logger.info("module {} <- {}", id, entity);
	}
}
