/*
 * Counts hub traffic by message kind (Resp, Submit, Report, Deliver) at four points: entering,
 * being discarded, being saved and being accepted on the way out. Each add method picks a counter
 * with instanceof checks and always bumps hub_speed as well. The *_count fields track entries
 * minus discards. Every counter is a public AtomicLong, so callers on any thread can update or
 * read it without locking. clear() zeroes everything except hub_speed.
 */
package com.altaza.hub;

import com.altaza.base.IEntity;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;
import com.altaza.base.persist.Submit;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据网关的数据采集类,可以增加 模块进入数据采集、保存数据采集、丢弃数据采集、出口数据采集
 * 
 */
public class HubDataGather {
	public static final Logger logger = LoggerFactory.getLogger(HubDataGather.class );

	/** 模块进入数据采集,进入数据累加 数量*/
	public AtomicLong enter_submit = new AtomicLong();	// 提交数量
	public AtomicLong enter_resp = new AtomicLong();		// 应答数量
	public AtomicLong enter_report = new AtomicLong();	// 状态报告数量
	public AtomicLong enter_deliver = new AtomicLong();	// 上行数据数量
	
	/** 模块进入数据采集,丢弃数据累加  数量*/
	public AtomicLong discard_submit = new AtomicLong();	// 提交数量
	public AtomicLong discard_resp = new AtomicLong();		// 应答数量
	public AtomicLong discard_report = new AtomicLong();	// 状态报告数量
	public AtomicLong discard_deliver = new AtomicLong();	// 上行数据数量
	
	/** 模块出口数据采集,出口数据累加  数量*/
	public AtomicLong accept_submit = new AtomicLong();	// 提交数量
	public AtomicLong accept_resp = new AtomicLong();		// 应答数量
	public AtomicLong accept_report = new AtomicLong();	// 状态报告数量
	public AtomicLong accept_deliver = new AtomicLong();	// 上行数据数量
	
	/** 模块保存数据采集,保存数据累加  数量*/
	public AtomicLong save_submit = new AtomicLong();		// 提交数量
	public AtomicLong save_resp = new AtomicLong();			// 应答数量
	public AtomicLong save_report = new AtomicLong();		// 状态报告数量
	public AtomicLong save_deliver = new AtomicLong();		// 上行数据数量

	/** 进入数量减去丢弃数量 */
	public AtomicLong submit_count = new AtomicLong();	// 提交数量
	public AtomicLong resp_count = new AtomicLong();		// 应答数量
	public AtomicLong report_count = new AtomicLong();	// 状态报告数量
	public AtomicLong deliver_count = new AtomicLong();	// 上行数据数量
	
	/** 数据网关处理计数 */
	public AtomicLong hub_speed = new AtomicLong();
	
	/** 模块进入数据采集  */
	public void addEnter(IEntity obj)
	{
		// The type checks run in this order and the first match wins, so an object matching
		// several types is counted once, in the earliest branch.
		if(obj instanceof Resp){
			enter_resp.incrementAndGet();
			resp_count.incrementAndGet();
		}else if(obj instanceof Submit){
			enter_submit.incrementAndGet();
			submit_count.incrementAndGet();
		}else if(obj instanceof Report){
			enter_report.incrementAndGet();
			report_count.incrementAndGet();
		}else if(obj instanceof Deliver){
			enter_deliver.incrementAndGet();
			deliver_count.incrementAndGet();
		}else{
			// An unrecognised object updates no per-type counter but still reaches the hub_speed
			// increment below.
			if( logger.isWarnEnabled() ) logger.warn("对象不认识："+obj.getClass() );
			if( logger.isWarnEnabled() ) logger.warn("对象："+obj.toString() );
		}
		hub_speed.incrementAndGet();
	}
	
	/** 丢弃数据采集  */
	public void addDiscard(IEntity obj)
	{
		if(obj instanceof Resp){
			discard_resp.incrementAndGet();
			// Mirrors the increment in addEnter so that resp_count stays equal to enter_resp minus
			// discard_resp.
			resp_count.decrementAndGet();
		}else if(obj instanceof Submit){
			discard_submit.incrementAndGet();
			submit_count.decrementAndGet();
		}else if(obj instanceof Report){
			discard_report.incrementAndGet();
			report_count.decrementAndGet();
		}else if(obj instanceof Deliver){
			discard_deliver.incrementAndGet();
			deliver_count.decrementAndGet();
		}else{
			if( logger.isWarnEnabled() ) logger.warn("对象不认识："+obj.getClass() );
			if( logger.isWarnEnabled() ) logger.warn("对象："+obj.toString() );
		}
		hub_speed.incrementAndGet();
	}
	
	/** 模块保存数据采集  */
	public void addSave(IEntity obj)
	{
		// Unlike addEnter and addDiscard, saving and accepting leave the *_count fields alone.
		if(obj instanceof Resp){
			save_resp.incrementAndGet();
		}else if(obj instanceof Submit){
			save_submit.incrementAndGet();
		}else if(obj instanceof Report){
			save_report.incrementAndGet();
		}else if(obj instanceof Deliver){
			save_deliver.incrementAndGet();
		}else{
			if( logger.isWarnEnabled() ) logger.warn("对象不认识："+obj.getClass() );
			if( logger.isWarnEnabled() ) logger.warn("对象："+obj.toString() );
		}
		hub_speed.incrementAndGet();
	}
	
	/** 模块出口数据采集  */
	public void addAccept(IEntity obj)
	{
		if(obj instanceof Resp){
			accept_resp.incrementAndGet();
		}else if(obj instanceof Submit){
			accept_submit.incrementAndGet();
		}else if(obj instanceof Report){
			accept_report.incrementAndGet();
		}else if(obj instanceof Deliver){
			accept_deliver.incrementAndGet();
		}else{
			if( logger.isWarnEnabled() ) logger.warn("对象不认识："+obj.getClass() );
			if( logger.isWarnEnabled() ) logger.warn("对象："+obj.toString() );
		}
		hub_speed.incrementAndGet();
	}
	
	/**
	 * 清零,一天清零一次
	 */
	public void clear()
	{ 
		// Each set is atomic on its own but the reset as a whole is not, so an add running at the
		// same moment can land before or after any given line.
		enter_submit.set(0);
		enter_resp.set(0);
		enter_report.set(0);
		enter_deliver.set(0);
		
		save_submit.set(0);
		save_resp.set(0);
		save_report.set(0);
		save_deliver.set(0);
		
		accept_submit.set(0);
		accept_resp.set(0);
		accept_report.set(0);
		accept_deliver.set(0);
		
		discard_submit.set(0);
		discard_resp.set(0);
		discard_report.set(0);
		discard_deliver.set(0);
		
		submit_count.set(0);
		report_count.set(0);
		resp_count.set(0);
		deliver_count.set(0);
	}
}
