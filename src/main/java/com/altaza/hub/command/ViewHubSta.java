/*
 * Renders the bus contents as text with "<br>" line breaks. The param "stat" gives per-type counts
 * next to the HubDataGather counters, and any other value, null included, lists each entity. Both
 * paths walk indexes 0 to busImpl.count()-1 and rebuild each slot through read, which drops
 * records that fail to load. busImpl and hubDataGather must be injected before execute.
 */
package com.altaza.hub.command;

import com.altaza.base.IEntity;
import com.altaza.base.persist.AbstractEntity;
import com.altaza.base.persist.CoreImpl;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;
import com.altaza.base.persist.Submit;
import com.altaza.framework.base.ICommand;
import com.altaza.hub.HubDataGather;

import ihandy.lxt20.bus.BusImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewHubSta implements ICommand<String>
{

	private static final Logger logger = LoggerFactory
			.getLogger(ViewHubSta.class);
	BusImpl busImpl;
	HubDataGather hubDataGather;

	public HubDataGather getHubDataGather()
	{
		return hubDataGather;
	}

	public void setHubDataGather(HubDataGather hubDataGather)
	{
		this.hubDataGather = hubDataGather;
	}

	private IEntity.IEntityFactory entityFactory=new AbstractEntity.DefaultFactory();
	@Override
	public String execute(String param) throws Exception
	{
		if("stat".equals(param)){
			return stat();
		}else{
			return list();
		}
	}
	
	/**
	 * Writes one "<br>"-ended line per entity with a type label, mobile, phase, remelt flag and
	 * toString; Submit lines use getMobileAll. Null slots and entities of none of the four types
	 * add nothing, so an empty bus gives "".
	 */
	private String list(){
		StringBuilder sb=new StringBuilder();
		IEntity iEntity=null;
		for (int i = 0; i < busImpl.count(); i++)
		{
			iEntity=read(i,true);
			if (iEntity instanceof Resp){
				sb.append("类型:Resp").append(",号码:")
				.append(((Resp)iEntity).getMobile())
				.append(",阶段:").append(((Resp)iEntity).getPhase())
				.append(",回炉状态:").append(((Resp)iEntity).isMarkRemelt())
				.append(iEntity.toString())
				.append("<br>");
			}else if (iEntity instanceof Submit){
				sb.append("类型:MT").append(",号码:")
				.append(((Submit)iEntity).getMobileAll())
				.append(",阶段:").append(((Submit)iEntity).getPhase())
				.append(",回炉状态:").append(((Submit)iEntity).isMarkRemelt())
				.append(iEntity.toString())
				.append("<br>");
			}else if (iEntity instanceof Report){
				sb.append("类型:Report").append(",号码:")
				.append(((Report)iEntity).getMobile())
				.append(",阶段:").append(((Report)iEntity).getPhase())
				.append(",回炉状态:").append(((Report)iEntity).isMarkRemelt())
				.append(iEntity.toString())
				.append("<br>");
			}else if (iEntity instanceof Deliver){
				sb.append("类型:MO").append(",号码:")
				.append(((Deliver)iEntity).getMobile())
				.append(",阶段:").append(((Deliver)iEntity).getPhase())
				.append(",回炉状态:").append(((Deliver)iEntity).isMarkRemelt())
				.append(iEntity.toString())
				.append("<br>");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Counts the four types on the bus, then writes four "<br>"-ended lines pairing each count
	 * with that type's enter, discard, accept, save and count fields. For example, 3 Submits start
	 * the first line with "mtCount:3".
	 */
	private String stat(){
		StringBuilder sb=new StringBuilder();
		int _mtCount=0;
		int _rpsCount=0;
		int _rptCount=0;
		int _moCount=0;
		IEntity iEntity=null;
		for (int i = 0; i < busImpl.count(); i++)
		{
			iEntity=read(i,true);
			// The checks stop at the first match, so each entity is counted under one type only.
			if (iEntity instanceof Resp){
				_rpsCount++;
			}else if (iEntity instanceof Submit){
				_mtCount++;
			}else if (iEntity instanceof Report){
				_rptCount++;
			}else if (iEntity instanceof Deliver){
				_moCount++;
			}
		}
		sb.append("mtCount:").append(_mtCount)
		.append(",enter:").append(hubDataGather.enter_submit)
		.append(",discard:").append(hubDataGather.discard_submit)
		.append(",accept:").append(hubDataGather.accept_submit)
		.append(",save:").append(hubDataGather.save_submit)
		.append(",count:").append(hubDataGather.submit_count)
		.append("<br>");
		sb.append("rpsCount:").append(_rpsCount)
		.append(",enter:").append(hubDataGather.enter_resp)
		.append(",discard:").append(hubDataGather.discard_resp)
		.append(",accept:").append(hubDataGather.accept_resp)
		.append(",save:").append(hubDataGather.save_resp)
		.append(",count:").append(hubDataGather.resp_count)
		.append("<br>");
		sb.append("rptCount:").append(_rptCount)
		.append(",enter:").append(hubDataGather.enter_report)
		.append(",discard:").append(hubDataGather.discard_report)
		.append(",accept:").append(hubDataGather.accept_report)
		.append(",save:").append(hubDataGather.save_report)
		.append(",count:").append(hubDataGather.report_count)
		.append("<br>");
		sb.append("moCount:").append(_moCount)
		.append(",enter:").append(hubDataGather.enter_deliver)
		.append(",discard:").append(hubDataGather.discard_deliver)
		.append(",accept:").append(hubDataGather.accept_deliver)
		.append(",save:").append(hubDataGather.save_deliver)
		.append(",count:").append(hubDataGather.deliver_count)
		.append("<br>");
		return sb.toString();
	}
	
	/**
	 * Fetches slot idx as sid, core and data arrays, picks the entity class from the core array's
	 * flag and fills it from all three; returns null for an empty slot or a flag the factory gives
	 * no class for.
	 */
	public IEntity read(int idx, boolean readfile)
	{
		byte[][] res=getBusImpl().get(idx, false, readfile);
		if(res!=null){
			IEntity ent=entityFactory.create(CoreImpl.wrap(res[1]).flag());
			try
			{
				if(ent!=null){
					ent.sidArray(res[0]);		
					ent.coreArray(res[1]);
					ent.dataArray(res[2]);
				}
			}catch (Exception e)
			{
				// A record that fails to load is removed from the bus by its sid and logged, so
				// later walks no longer meet it, and null is returned.
				getBusImpl().remove(res[0]);
				logger.error(e.getMessage(),e);
				logger.error("读取对象时报错："+ent.toString());
				ent=null;
			}
			return ent;
		}
		return null;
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
