/*
 * Builds a hub process from properties. One BusImpl store is shared by the hub and by the entity
 * and view commands. One HubDataGather is given to the hub, the KPI and the hub view command, and
 * one SID serves both the add command and the clear task. The constructor registers modules,
 * starts the hub and ReloadFunction, then puts the clear task and the KPI refresh on a single
 * scheduler thread. run executes commands until input ends, and then stops everything.
 */
package com.altaza.hub;

import com.altaza.base.CommunicateHelper;
import com.altaza.base.persist.SID;
import com.altaza.framework.base.BaseTask;
import com.altaza.framework.base.ICommand;
import com.altaza.hub.command.AddEntityCmd;
import com.altaza.hub.command.SelectEntityCmd;
import com.altaza.hub.command.ViewBusSta;
import com.altaza.hub.command.ViewHubSta;
import com.altaza.hub.task.ClearHubTask;
import com.altaza.hub.task.ClearHubTask2;
import com.altaza.hub.task.LogSaveLogger;
import com.altaza.module.LogModule;

import ihandy.lxt20.bus.BusImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * hub 的启动：按设置创建并连接各部分，注册模块，启动 hub 与 ReloadFunction，
 * 排定清理任务和 KPI 刷新，再逐行执行输入的管理命令
 */
public class HubMain {
	private static final Logger logger = LoggerFactory.getLogger(HubMain.class);
	/** clumped 模块的 id */
	private static final int CLUMPED_MODULE_ID = 9;

	private final HubFunction hub = new HubFunction();
	private final HubKPI kpi = new HubKPI();
	private final BaseTask clearTask;
	/**
	 * A single thread means a clear run and a KPI refresh never overlap.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	/**
	 * @param settings hub.path、hub.clearTask、hub.outTime、hub.clearSeconds、hub.kpiSeconds
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HubMain(Properties settings) throws Exception {
		BusImpl bus = new BusImpl();
		bus.setPath(settings.getProperty("hub.path", "data"));
		HubDataGather gather = new HubDataGather();
		kpi.setDataGather(gather);
		SID sid = new SID();
		hub.setName("hub");
		hub.setBusImpl(bus);
		hub.setHubDataGather(gather);
		hub.setKpi(kpi);

		AddEntityCmd addEntity = new AddEntityCmd();
		addEntity.setBusImpl(bus);
		addEntity.setSid(sid);
		SelectEntityCmd selectEntity = new SelectEntityCmd();
		selectEntity.setHub(hub);
		ViewBusSta viewBusSta = new ViewBusSta();
		viewBusSta.setBusImpl(bus);
		ViewHubSta viewHubSta = new ViewHubSta();
		viewHubSta.setBusImpl(bus);
		viewHubSta.setHubDataGather(gather);
		Map<String, ICommand<Object>> controlCmdMap = new HashMap<String, ICommand<Object>>();
		controlCmdMap.put("ADDENTITY", (ICommand) addEntity);
		controlCmdMap.put("SELECTENTITY", (ICommand) selectEntity);
		controlCmdMap.put("VIEWBUSSTA", (ICommand) viewBusSta);
		controlCmdMap.put("VIEWHUBSTA", (ICommand) viewHubSta);
		hub.setControlCmdMap(controlCmdMap);

		// The registry is static, so these modules are visible to every lookup through
		// CommunicateHelper in this process.
		CommunicateHelper.register(new LogModule(CommunicateHelper.getMTPModuleId()));
		CommunicateHelper.register(new LogModule(CommunicateHelper.getRPTPModuleId()));
		CommunicateHelper.register(new LogModule(CommunicateHelper.getMOPModuleId()));
		// The clumped module gets id 9, which is outside the registered ids 1 to 3.
		CommunicateHelper.setClumpedModule(new LogModule(CLUMPED_MODULE_ID));
		hub.init();
		hub.start();
		ReloadFunction reload = new ReloadFunction();
		reload.setHub(hub);
		reload.init();
		reload.start();

		String outTime = settings.getProperty("hub.outTime");
		// Only the exact value ClearHubTask2 picks the second task; any other value, or none,
		// gives ClearHubTask.
		if ("ClearHubTask2".equals(settings.getProperty("hub.clearTask"))) {
			ClearHubTask2 task = new ClearHubTask2();
			task.setHub(hub);
			task.setSid(sid);
			// Without hub.outTime, the task keeps its own default. A non-numeric value makes the
			// constructor throw NumberFormatException.
			if (outTime != null) task.setOutTime(Integer.parseInt(outTime));
			clearTask = task;
		} else {
			LogSaveLogger saveLogger = new LogSaveLogger();
			ClearHubTask task = new ClearHubTask();
			task.setHub(hub);
			task.setSid(sid);
			task.setSaveLogger(saveLogger);
			// A single LogSaveLogger serves as both the entity logger and the report logger.
			task.setRptSaveLogger(saveLogger);
			if (outTime != null) task.setOutTime(Integer.parseInt(outTime));
			clearTask = task;
		}
		clearTask.init();
		// The clear task runs first after clearSeconds, then clearSeconds after each run ends. A
		// value of 0 or less makes scheduleWithFixedDelay throw IllegalArgumentException.
		int clearSeconds = Integer.parseInt(settings.getProperty("hub.clearSeconds", "3600"));
		scheduler.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// The exception is caught so that one failed clear is logged and later runs still
				// happen; an uncaught exception would cancel the schedule.
				try {
					clearTask.start();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}, clearSeconds, clearSeconds, TimeUnit.SECONDS);
		// Declared final so the anonymous Runnable can capture it. The refresh runs at a fixed
		// rate every kpiSeconds, 60 by default.
		final int kpiSeconds = Integer.parseInt(settings.getProperty("hub.kpiSeconds", "60"));
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				hub.refreshKPI(kpiSeconds);
				logger.info("KPI: {}", kpi.getJsonResult());
			}
		}, kpiSeconds, kpiSeconds, TimeUnit.SECONDS);
	}

	/**
	 * 逐行执行命令：第一个词是命令，其余是参数；打印结果或异常信息。输入结束时停止 hub。
	 */
	public void run(BufferedReader in, PrintStream out) throws Exception {
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// The line is split into at most two parts: "SELECTENTITY sid=5 x" gives the command
			// SELECTENTITY and the parameter "sid=5 x". A blank line gives one empty word and is
			// skipped.
			String[] words = line.trim().split("\\s+", 2);
			if (words[0].length() == 0) {
				continue;
			}
			try {
				Object res = hub.execCmd(words[0], words.length > 1 ? words[1] : "");
				// A List result prints one row per line, and a null result prints nothing.
				if (res instanceof List) {
					for (Object row : (List<?>) res) {
						out.println(row);
					}
				} else if (res != null) {
					out.println(res);
				}
			} catch (Exception e) {
				// Only the exception message is printed, and the loop goes on to the next line.
				out.println(e.getMessage());
			}
		}
		stop();
	}

	/**
	 * 停止定时任务和 hub
	 */
	public void stop() throws Exception {
		// The scheduler shuts down first, so pending runs are cancelled and a running one is
		// interrupted before the hub stops.
		scheduler.shutdownNow();
		hub.stop();
	}

	public HubFunction getHub() {
		return hub;
	}

	public HubKPI getKpi() {
		return kpi;
	}

	public BaseTask getClearTask() {
		return clearTask;
	}

	public static void main(String[] args) throws Exception {
		// The reader and the output both use UTF-8, and the PrintStream flushes on each println.
		new HubMain(System.getProperties()).run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")),
				new PrintStream(System.out, true, "UTF-8"));
	}
}
