/*
 * Logs each entity it is given at info level. For reports, it also logs the most recently set
 * protocol type and the sequence number.
 */
package com.altaza.hub.task;

import com.altaza.base.IEntity;
import com.altaza.base.ISaveLogger;
import com.project.base.log.IRptSaveLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 把清理任务生成的 Resp、Report 逐条写入日志
 */
public class LogSaveLogger implements ISaveLogger, IRptSaveLogger {
	private static final Logger logger = LoggerFactory.getLogger(LogSaveLogger.class);
	/**
	 * volatile, so a value set on one thread is seen by save on another thread; the value is 0
	 * until set.
	 */
	private volatile byte protocolType;

	@Override
	public void setProtocolType(byte protocolType) {
		this.protocolType = protocolType;
	}

	@Override
	public void save(IEntity ent) {
		logger.info("save: {}", ent);
	}

	@Override
	public void save(IEntity ent, long seq) {
		logger.info("save report, protocolType: {}, seq: {}, {}", protocolType, seq, ent);
	}
}
