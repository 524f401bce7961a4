/*
 * Lifecycle states a BaseFunction can hold, starting at READY.
 */
package com.altaza.framework.base;

/**
 * 模块状态
 */
public enum FunctionStatus {
	READY, INIT, START, PAUSE, STOPPING, STOP
}
