/*
 * Builds one Submit with a fresh sid from the injected SID, fixed mobile and content text and the
 * current time, then adds its sid, core and data arrays to the bus; the param is ignored.
 */
package com.altaza.hub.command;

import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.base.ICommand;

import ihandy.lxt20.bus.BusImpl;

public class AddEntityCmd implements  ICommand<String>
{

	private BusImpl busImpl;
	private SID sid;

	
	@Override
	public String execute(String param) throws Exception
	{

		Submit s=new Submit(getSid().current());
		// ORs three bits onto whatever flag the new Submit already has, so bits already set stay
		// set.
		s.flag(s.flag()|0x100|0x200|0x400);
		s.setMobile("13900000000");
		s.setCont("11122");
		s.times(Timestamp.nowLxt());
		
		busImpl.add(s.sidArray(), s.coreArray(), s.dataArray());
		
		
		return "完成！";
	}
	
	public void setBusImpl(BusImpl busImpl)
	{
		this.busImpl=busImpl;
	}
	
	public BusImpl getBusImpl()
	{
		return this.busImpl;
	}

	public void setSid(SID sid) {
		this.sid = sid;
	}

	public SID getSid() {
		return sid;
	}

}
