/*
 * A management command that runs with its parameter string and returns a result.
 */
package com.altaza.framework.base;

/**
 * 模块管理命令
 */
public interface ICommand<T> {

	T execute(String param) throws Exception;
}
