/*
 * Hands an empty list to busImpl.files().view, which fills it with string maps, and returns that
 * list; the param is ignored and busImpl must be set before execute.
 */
package com.altaza.hub.command;

import com.altaza.framework.base.ICommand;

import ihandy.lxt20.bus.BusImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 返回缓存使用状态信息
 */
public class ViewBusSta implements ICommand<List<Map<String, String>>>
{

	BusImpl busImpl;

	@Override
	public List<Map<String, String>> execute(String param) throws Exception
	{
		List<Map<String, String>> _list=new ArrayList<Map<String, String>>();
		busImpl.files().view(_list);
		return _list;
	}

	public BusImpl getBusImpl()
	{
		return busImpl;
	}

	/**
	 * @param busImpl
	 *            the busImpl to set
	 */
	public void setBusImpl(BusImpl busImpl)
	{
		this.busImpl = busImpl;
	}

}
