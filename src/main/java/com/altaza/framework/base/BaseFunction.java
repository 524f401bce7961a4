/*
 * Base class for hub functions, holding a name and a status that starts at READY. The default
 * stop, pause and resume only set STOP, PAUSE and START; subclasses add the actual work.
 */
package com.altaza.framework.base;

/**
 * 功能模块基类：状态、名称与生命周期
 */
public abstract class BaseFunction {
	/* 模块状态，可由多个线程读取 */
	private volatile FunctionStatus status = FunctionStatus.READY;
	/* 模块名称 */
	private String name;

	public FunctionStatus getStatus() {
		return status;
	}

	public void setStatus(FunctionStatus status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract void init() throws Exception;

	public abstract void start() throws Exception;

	public void stop() throws Exception {
		setStatus(FunctionStatus.STOP);
	}

	public void pause() throws Exception {
		setStatus(FunctionStatus.PAUSE);
	}

	public void resume() throws Exception {
		setStatus(FunctionStatus.START);
	}

	/**
	 * 模块管理命令，默认不处理任何命令
	 * @return 命令结果
	 */
	public Object execCmd(String cmd, String cmdParam) throws Exception {
		// Null means there is no output: HubMain.run prints nothing for it.
		return null;
	}
}
