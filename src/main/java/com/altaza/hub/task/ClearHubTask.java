/*
 * Clears expired entities from the hub. start walks the bus with a cursor from its last record to
 * its first, reads each record through the hub, and treats an entity as expired when times() is
 * older than now minus outTime. Expired Submits in some phases first get a Resp and Report with
 * status -7, or one Report per split part; expired Reports are also saved to rptSaveLogger;
 * everything expired is then discarded. The hub, SID and loggers come in through setters.
 */
package com.altaza.hub.task;

import com.altaza.base.IEntity;
import com.altaza.base.ISaveLogger;
import com.altaza.base.persist.AbstractEntity;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.base.BaseTask;
import com.altaza.hub.HubFunction;
import com.project.base.log.IRptSaveLogger;

import ihandy.lxt20.bus.BusImpl;

import kyotocabinet.Cursor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearHubTask extends BaseTask
{
	private Logger logger = LoggerFactory.getLogger(ClearHubTask.class);
	/**
	 * Age limit in the same unit as Timestamp.nowLxt() and times(); the default is 259200, and
	 * setOutHour(2) makes it 7200.
	 */
	private int outTime = 3 * 24 * 60 * 60;
	private HubFunction hub;
	private SID sid;
	
	private IEntity.IEntityFactory entityFactory=new AbstractEntity.DefaultFactory();

	private ISaveLogger saveLogger;
	private IRptSaveLogger rptSaveLogger;
	@Override
	public void start() throws Exception
	{

		BusImpl bus = hub.getBusImpl();
		Cursor cur = null;
		int scanCount = 0;
		int outTimeCount = 0;
		long beginTime = System.currentTimeMillis();
		byte[] lastKey = null;
		try
		{
			cur = bus.cursor();
			// jump_back goes to the last record and step_back to the previous one, so an empty bus
			// skips the loop.
			boolean suc = cur.jump_back();
			AbstractEntity ae = null;
			AbstractEntity firstae =null;//第一条超时信息留到循环结束后再处理
			while (suc)
			{
				ae = getEntity(cur.get(false));				
				if(ae !=null){
					// With outTime 259200, an entity stamped 259201 units ago is expired, and one
					// stamped exactly 259200 ago is kept.
					if (ae.times() < Timestamp.nowLxt() - outTime)
					{
						//在给定时间外

						if (lastKey != null)// 清理当前信息
						{
							clear(ae);
						}else{
							firstae=ae;//第一次也要处理
						}

						lastKey = ae.sidArray();//无论如何，都需要把信息的SID保存，下次在使用。

						outTimeCount++;
					}
					scanCount++;
				}
				suc = cur.step_back();
			}
			// lastKey is non-null only if something expired; firstae then holds the first expired
			// entity met, cleared here after all the others.
			if (lastKey != null)
			{
				clear(firstae);
			}
		} catch (Exception e)
		{
			if (logger.isErrorEnabled())
			{
				logger.error(e.getMessage(), e);
			}
		} finally
		{
			if (cur != null)
			{
				try
				{
					cur.disable();
				} catch (Exception e)
				{
				}
			}
		}
		if (logger.isInfoEnabled())
		{
			logger.info("总耗时：" + (System.currentTimeMillis() - beginTime)
					+ "\tscanCount:" + scanCount + "\toutTimeCount:" + outTimeCount);
		}

	}
	
	/**
	 * Submits in phase 256 or 512 go through process, those in 2048 through processSplit, and any
	 * other phase is discarded at once. A Report is also saved with protocol type 0 when
	 * rptSaveLogger is set, and every non-Submit is then discarded.
	 */
	private void clear(AbstractEntity ae){
		if(ae instanceof Submit){
			Submit submit = (Submit) ae;
			int phase = submit.getPhase();
			switch(phase){
				case 256:
					process(submit);
					break;
				case 512:
					process(submit);
					break;
				case 2048:
					processSplit(submit);
					break;
				default:
					hub.discard(submit);
			}
			
		}else{
			if(ae instanceof Report){
				if(null != rptSaveLogger){
					rptSaveLogger.setProtocolType((byte)0);
					rptSaveLogger.save(ae,0L);
				}
			}
			hub.discard(ae);
		}
	}
	
	// 分开提交时,MT处理过程
	private void processSplit(Submit submit) {
		// Enters one Report per split part, each with a new sid, status -7 and the Submit's
		// client, mobile and gateway; a splitCount of 0 enters none before the discard.
		int records = submit.splitCount();
		for (int i = 0; i < records; i++) {
			Report report = new Report();
			report.sid(sid.current());
			report.setErrorCode(String.valueOf(-7));
			report.setClientID(submit.getClientID());
			report.setMobile(submit.getMobileAll());
			report.setGatewayID(submit.getGatewayID());
			report.setReportStatus((byte) -7);
			hub.enter(report, true);
		}
		hub.discard(submit);
	}
	
	/**
	 * Saves a Resp and a Report through saveLogger, which must be set, enters the Report into the
	 * hub, then discards the Submit.
	 */
	private void process(Submit submit){
		Resp response = createSubmitResponse(submit);
		saveLogger.save(response);
		Report report = createReport(submit);
		saveLogger.save(report);
		hub.enter(report, true);
		hub.discard(submit);
	}
	 private Report createReport(Submit submit) {
	       
	        Report rpt = new Report();
	        rpt.sid(submit.sid());
	        rpt.setClientID(submit.getClientID());
	        rpt.setClientSeq(submit.getClientSeq());
	        rpt.setSysSeq(submit.getSysSeq());
	        rpt.setReportRecvTime(Timestamp.nowLxt());
	        rpt.setReportStatus((byte) -7);
	        rpt.setErrorCode(String.valueOf(-7));
	        rpt.setMsgfmt(submit.getMsgFmt());
	        rpt.setCont(submit.getCont());
	        rpt.setMobile(submit.getMobileAll());
	        // A pack number or total of 0 becomes 1; e.g. a Submit with pkTotal 0 yields a Report
	        // with pkTotal 1.
	        rpt.setPkNumber(submit.getPkNumber() == 0 ? (byte) 1 : submit
	                .getPkNumber());
	        rpt.setPkTotal(submit.getPkTotal() == 0 ? (byte) 1 : submit
	                .getPkTotal());
	        rpt.setCustom(submit.getCustom());
	        return rpt;
	    }
	    
	 private Resp createSubmitResponse(Submit submit) {
			Resp resp = new Resp(submit.sid(), submit);
			resp.setRespRecvTime(Timestamp.nowLxt());
			resp.setRespStatus((byte) -7);
			resp.setClientID(submit.getClientID());
			resp.setGatewayID(submit.getGatewayID());
			resp.setMobile(submit.getMobileAll());
			return resp;
		}
	
	public AbstractEntity getEntity(byte[][] res)
	{
		if (res == null)
		{
			return null;
		}
		return (AbstractEntity) hub.read(res[0], true);
	}
	
	public void setOutHour(int outHour)
	{
		this.outTime = outHour * 3600;
	}

	public void setOutTime(int outTime)
	{
		this.outTime = outTime;
	}

	public void setHub(HubFunction hub)
	{
		this.hub = hub;
	}

	@Override
	public void init() throws Exception {
		
	}

	public void setSaveLogger(ISaveLogger saveLogger) {
		this.saveLogger = saveLogger;
	}

	public IRptSaveLogger getRptSaveLogger()
	{
		return rptSaveLogger;
	}

	public void setRptSaveLogger(IRptSaveLogger rptSaveLogger)
	{
		this.rptSaveLogger = rptSaveLogger;
	}
	public void setSid(SID sid)
	{
		this.sid = sid;
	}

}
