/*
 * Drives the hub module's lifecycle and admin commands on top of HubControl. Status changes in
 * start and stop happen while holding this object's lock. start opens the parent and loads data.
 * stop first waits delayTime, then clears both module maps and closes. execCmd handles a fixed set
 * of command words and otherwise falls back to the injected command map.
 */
package com.altaza.hub;

import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.ICommand;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据网关模块 
 * 
 */
public class HubFunction extends HubControl {

	/* 模块名称 */
	private String name = "";
	/* 模块管理命令映射 */
	private Map<String, ICommand<Object>> controlCmdMap = new HashMap<String, ICommand<Object>>();
	/* 模块关闭延迟时间  毫秒 */
	private int delayTime = 10000;

	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setControlCmdMap(Map<String, ICommand<Object>> controlCmdMap) {
		this.controlCmdMap = controlCmdMap;
	}

	@Override
	public void start() throws Exception
	{
		synchronized( this )
		{
			// READY, INIT, STOP and PAUSE all move to START; START passes through unchanged, so a
			// second start reopens and reloads, while any other status throws before open.
			if( getStatus() == FunctionStatus.READY )
			{
				setStatus(FunctionStatus.START);
			}
			else if( getStatus() == FunctionStatus.INIT )
			{
				setStatus(FunctionStatus.START);	
			}
			else if( getStatus() == FunctionStatus.STOP )
			{
				setStatus(FunctionStatus.START);	
			}
			else if( getStatus() == FunctionStatus.PAUSE )
			{
				setStatus(FunctionStatus.START);	
			}
			else if( getStatus() != FunctionStatus.START )
			{
				throw new Exception( "模块启动失败！moduleId=hub, status=" + getStatus() );
			}

			super.open();
			load();
		}
	}
	
	@Override
	public void stop() throws Exception
	{
		// The wait happens before the lock is taken (10000 ms by default), so other synchronized
		// calls are not held up during the delay.
		Thread.sleep( this.getDelayTime() );
		synchronized( this )
		{
			if( getStatus() == FunctionStatus.START || getStatus() == FunctionStatus.PAUSE )
			{				
				setStatus(FunctionStatus.STOP);

				getMapModule().clear();
				getMapModuleAll().clear();
				super.close();
			}
			else
			{
				// Stopping from INIT, READY or STOP lands here and leaves the module open.
				throw new Exception( "模块停止失败！moduleId=hub, status=" + getStatus() );
			}
		}
	}
	
	@Override
	public void init() throws Exception {
		setStatus(FunctionStatus.INIT);
	}

	@Override
	public void pause() throws Exception {
		setStatus(FunctionStatus.PAUSE);
	}

	@Override
	public void resume() throws Exception {
		// The status is already START when start() runs, so the call takes the pass-through branch
		// and reopens and reloads.
		setStatus(FunctionStatus.START);	
		start();
	}

	@Override
	public Object execCmd(String cmd, String cmdParam) throws Exception {
		Object res = null;
		// Built-in words match case-insensitively, but map commands need the exact key; only VIEW
		// and map commands return a non-null result.
		if( "LOAD".equalsIgnoreCase(cmd) ){
			load();
		}else if( "ADD".equalsIgnoreCase(cmd) ){
			add( cmdParam );
		}else if( "REMOVE".equalsIgnoreCase(cmd) ){
			remove( cmdParam );
		}else if( "CACHE".equalsIgnoreCase(cmd) ){
			recoverCache( cmdParam );
		}else if( "VIEW".equalsIgnoreCase(cmd) ) {
			res = view();
		}else{
			ICommand<Object> icmd = controlCmdMap.get( cmd );
			if( icmd != null ){
				res = icmd.execute( cmdParam );
			}else{
				throw new Exception( "没有找到对应的执行命令" );
			}
		}
		return res;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public int getDelayTime() {
		return delayTime;
	}
}
