/*
 * Publishes the hub's traffic counters as a key/value map for reporting. Each refresh copies the
 * current values from the shared HubDataGather into the map, and getJsonResult serialises that
 * map. After copying, refresh zeroes the gatherer's counters once the calendar day has changed.
 * setDataGather must be called before the first refresh.
 */
package com.altaza.hub;

import com.altaza.base.IKPI;
import com.altaza.base.command.CommandView;
import com.techcenter.util.JsonUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 统计网关所有模块收发数据指标
 *
 */
public class HubKPI implements IKPI
{
	private static final Logger logger = LoggerFactory.getLogger(HubKPI.class);
	
	/**
	 * Reused across refreshes, with the same keys overwritten each time; getKpiMap hands out this
	 * same map instance.
	 */
	private Map<String, Object> kpiMap = new HashMap<String, Object>();
	/** 数据采集 */
	private HubDataGather dataGather = null;
	
	/**
	 * A static formatter shared by all instances; the yyyyMMdd pattern makes a change of day show
	 * up as a change in the string.
	 */
	private static final DateFormat df = new SimpleDateFormat("yyyyMMdd");
	private String dateSaveStr;
	
	public HubKPI()
	{
		// Recording today's date here means the first clear happens on the first refresh after the
		// date changes, not on the first refresh overall.
		this.dateSaveStr = df.format( new Date() );
	}
	
	@Override
	public int getId() { return 7; }
	
	@Override
	public void refresh(int seconds)
	{
		kpiMap.put(CommandView.SUBMIT_COUNT.getKey(), dataGather.submit_count.get());
		kpiMap.put(CommandView.RESP_COUNT.getKey(), dataGather.resp_count.get());
		kpiMap.put(CommandView.REPORT_COUNT.getKey(), dataGather.report_count.get());
		kpiMap.put(CommandView.DELIVER_COUNT.getKey(), dataGather.deliver_count.get());

		kpiMap.put(CommandView.ENTER_SUBMIT.getKey(), dataGather.enter_submit.get());
		kpiMap.put(CommandView.SAVE_SUBMIT.getKey(), dataGather.save_submit.get());
		
		kpiMap.put(CommandView.ACCEPT_SUBMIT.getKey(), dataGather.accept_submit.get());
		kpiMap.put(CommandView.DISCARD_SUBMIT.getKey(), dataGather.discard_submit.get());

		kpiMap.put(CommandView.ENTER_RESP.getKey(), dataGather.enter_resp.get());
		kpiMap.put(CommandView.SAVE_RESP.getKey(), dataGather.save_resp.get());
		kpiMap.put(CommandView.ACCEPT_RESP.getKey(), dataGather.accept_resp.get());
		kpiMap.put(CommandView.DISCARD_RESP.getKey(), dataGather.discard_resp.get());

		kpiMap.put(CommandView.ENTER_REPORT.getKey(), dataGather.enter_report.get());
		kpiMap.put(CommandView.SAVE_REPORT.getKey(), dataGather.save_report.get());
		kpiMap.put(CommandView.ACCEPT_REPORT.getKey(), dataGather.accept_report.get());
		kpiMap.put(CommandView.DISCARD_REPORT.getKey(), dataGather.discard_report.get());
		
		kpiMap.put(CommandView.SAVE_DELIVER.getKey(), dataGather.save_deliver.get());
		kpiMap.put(CommandView.ACCEPT_DELIVER.getKey(), dataGather.accept_deliver.get());
		kpiMap.put(CommandView.DISCARD_DELIVER.getKey(), dataGather.discard_deliver.get());

		kpiMap.put(CommandView.ENTER_DELIVER.getKey(), dataGather.enter_deliver.get());
		
		kpiMap.put(CommandView.HUB_SPEED.getKey(), dataGather.hub_speed.get());

		// The snapshot is taken before the clear, so the first refresh of a new day still
		// publishes the totals gathered up to that moment, including minutes past midnight; the
		// debug lines below then print zeros.
		saveClear();
		if (logger.isDebugEnabled()) {
			logger.debug("enter submit:" + dataGather.enter_submit.get() + "\tresp:"
			+  dataGather.enter_resp.get() + "\treport:" + dataGather.enter_report.get());
			logger.debug("save submit:" + dataGather.save_submit.get() + "\tresp:"
			+  dataGather.save_resp.get() + "\treport:" + dataGather.save_report.get());
			logger.debug("accept submit:" + dataGather.accept_submit.get() + "\tresp:"
			+  dataGather.accept_resp.get() + "\treport:" + dataGather.accept_report.get());
			logger.debug("discard submit:" + dataGather.discard_submit.get() + "\tresp:"
			+  dataGather.discard_resp.get() + "\treport:" + dataGather.discard_report.get());
		}
	}

	public Map<String, Object> getKpiMap() {
		return kpiMap;
	}

	public String getJsonResult() {
		// Reflects the values from the last refresh, not live counter values.
		return JsonUtil.convert2Json(getKpiMap());
	}
	
	/**
	 * 设置数据采集访问类<br>
	 * 说明：数据采集在模块内，外部模块可以通过设置DataGather引用来访问<br>
	 * @param dataGather
	 */
	public void setDataGather(HubDataGather dataGather) {
		// Holds the same instance the module updates, not a copy, so refresh reads live counters.
		this.dataGather = dataGather;
	}

	/**
	 * 返回数据采集访问类
	 * @return
	 */
	public HubDataGather getDataGather() {
		return dataGather;
	}
	
	/** 日期变化时清零统计数据 */
	private void saveClear() {
		String todayStr = df.format(new Date());
		if (!todayStr.equals(dateSaveStr)) {
			if (logger.isDebugEnabled())
				logger.debug("网关日统计数据清理");
			// hub_speed survives this clear, so HUB_SPEED keeps rising from day to day while every
			// other figure starts again from zero.
			dataGather.clear();
			dateSaveStr = todayStr;
		}
	}
}
