/*
 * Walks the bus from its last record to its first and discards every entity older than now minus
 * outTime, except the first expired one met. That entity's key is kept and handled by a single
 * bus.get call once the walk ends. Entities are rebuilt from the cursor's key and value alone,
 * with no data array.
 */
package com.altaza.hub.task;

import com.altaza.base.IEntity;
import com.altaza.base.ISaveLogger;
import com.altaza.base.persist.AbstractEntity;
import com.altaza.base.persist.CoreImpl;
import com.altaza.base.persist.SID;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.base.BaseTask;
import com.altaza.hub.HubFunction;

import ihandy.lxt20.bus.BusImpl;

import kyotocabinet.Cursor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearHubTask2 extends BaseTask
{
	private Logger logger = LoggerFactory.getLogger(ClearHubTask.class);
	private int outTime = 3 * 24 * 60 * 60;
	private HubFunction hub;
	
	private IEntity.IEntityFactory entityFactory=new AbstractEntity.DefaultFactory();

	private ISaveLogger saveLogger;
	
	private SID sid =null;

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
			boolean suc = cur.jump_back();
			while (suc)
			{
				AbstractEntity ae = getEntity(cur.get(false));
				if(ae !=null){
					if (ae.times() < Timestamp.nowLxt() - outTime)
					{
						if (lastKey != null)// 第一条超时信息不在循环中丢弃
						{
							hub.discard(ae);
						}

						// Only the first expired key is kept; later expired entities leave it
						// unchanged.
						if (lastKey == null) lastKey = ae.sidArray();

						outTimeCount++;
					}
					scanCount++;
				}

				suc = cur.step_back();
			}
			if (lastKey != null)
			{
				// Runs once after the scan, on the key of the first expired entity visited.
				bus.get(lastKey, true, false);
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
	 * The value's flag picks the class through the factory, then key and value fill sid and core;
	 * returns null for a null pair or a flag with no class.
	 */
	public AbstractEntity getEntity(byte[][] res)
	{
		if (res == null)
		{
			return null;
		}
		AbstractEntity ae = (AbstractEntity) entityFactory.create(CoreImpl.wrap(res[1]).flag());
		if (ae != null)
		{
			ae.sidArray(res[0]);		
			ae.coreArray(res[1]);
		}
		return ae;
	}

	/**
	 * Converts hours to the age limit; e.g. 72 gives 259200, the default.
	 */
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

	public SID getSid()
	{
		return sid;
	}

	public void setSid(SID sid)
	{
		this.sid = sid;
	}

}
