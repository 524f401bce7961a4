/*
 * Records a report entity with a sequence number, under a protocol type that can be set.
 */
package com.project.base.log;

import com.altaza.base.IEntity;

/**
 * 记录状态报告
 */
public interface IRptSaveLogger {

	void setProtocolType(byte protocolType);

	void save(IEntity ent, long seq);
}
