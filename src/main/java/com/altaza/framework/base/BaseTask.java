/*
 * Base class for scheduled tasks: init runs once, and start runs on each scheduled run.
 */
package com.altaza.framework.base;

/**
 * 定时任务基类
 */
public abstract class BaseTask {

	public abstract void init() throws Exception;

	public abstract void start() throws Exception;
}
