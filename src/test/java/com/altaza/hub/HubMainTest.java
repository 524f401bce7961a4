/*
 * Runs each hub task end to end through a HubMain whose store lives in a per-test temporary
 * folder. start builds the HubMain, takes its hub, bus and counters, and registers Recorders under
 * the MTP, RPTP and MOP ids plus one as the clumped module, so pushes and saves land in lists the
 * test can read. Tests either go through hub.enter or plant records straight on the bus with
 * store, then check the recorders, bus.count and the gather counters. Tests that need other
 * settings or a reload call main.stop and then start again on the same folder.
 */
package com.altaza.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altaza.base.CommunicateHelper;
import com.altaza.base.IEntity;
import com.altaza.base.ISaveLogger;
import com.altaza.base.persist.AbstractEntity;
import com.altaza.base.persist.CoreVisitor;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.IModule;
import com.altaza.hub.task.ClearHubTask;
import com.project.base.log.IRptSaveLogger;

import ihandy.lxt20.bus.BusImpl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 每个任务一个测试，经 HubMain 连接的 hub；模块换成记录推送的 Recorder
 */
public class HubMainTest {
	/** 早于默认 3 天的过期时间 */
	private static final long OLD = Timestamp.nowLxt() - 4 * 24 * 3600;

	/**
	 * A new folder for each test keeps store files from carrying over between tests, while a
	 * restart inside one test reuses the same folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HubMain main;
	private HubFunction hub;
	private BusImpl bus;
	private HubDataGather gather;
	private Recorder mtp, rptp, mop, clumped;
	private final SID sid = new SID();

	/** 记录推送来的实体和保存的实体 */
	static class Recorder implements IModule, ISaveLogger, IRptSaveLogger {
		final int id;
		final List<IEntity> got = Collections.synchronizedList(new ArrayList<IEntity>());

		Recorder(int id) {
			this.id = id;
		}
		public int getId() {
			return id;
		}
		public void pushEntity(IEntity entity) {
			got.add(entity);
		}
		/**
		 * Module pushes and both save loggers add to the one list, so a Recorder used for all
		 * three keeps a single arrival order.
		 */
		public void save(IEntity ent) {
			got.add(ent);
		}
		public void setProtocolType(byte protocolType) {
		}
		public void save(IEntity ent, long seq) {
			got.add(ent);
		}
	}

	@Before
	public void setUp() throws Exception {
		start(new Properties());
	}

	private void start(Properties settings) throws Exception {
		settings.setProperty("hub.path", folder.getRoot().getPath());
		main = new HubMain(settings);
		hub = main.getHub();
		hub.setDelayTime(0);
		bus = hub.getBusImpl();
		gather = hub.getHubDataGather();
		// Registered after HubMain is built; the tests count pushes on these lists by the MTP,
		// RPTP and MOP ids and on the clumped module.
		CommunicateHelper.register(mtp = new Recorder(CommunicateHelper.getMTPModuleId()));
		CommunicateHelper.register(rptp = new Recorder(CommunicateHelper.getRPTPModuleId()));
		CommunicateHelper.register(mop = new Recorder(CommunicateHelper.getMOPModuleId()));
		CommunicateHelper.setClumpedModule(clumped = new Recorder(9));
	}

	@After
	public void tearDown() throws Exception {
		if (hub.getStatus() == FunctionStatus.START) {
			main.stop();
		}
	}

	/** 直接写入存储，不经 enter */
	private <T extends AbstractEntity> T store(T ent, int flag, long times) {
		// Setting sid, flag and times before the arrays are taken puts them into the stored
		// record. An OLD times plants an expired record for the clear tasks, and no enter counters
		// or pushes happen.
		ent.sid(sid.current());
		ent.flag(flag);
		ent.times(times);
		bus.set(ent.sidArray(), ent.coreArray(), ent.dataArray());
		return ent;
	}

	private Submit submit(String mobile) {
		Submit submit = new Submit(sid.current());
		submit.setMobile(mobile);
		return submit;
	}

	private long sidOf(IEntity ent) {
		return ((AbstractEntity) ent).sid();
	}

	@Test
	public void enterStoresCountsAndRoutesByPhaseAndType() {
		Submit submit = submit("139");
		assertEquals(0, hub.enter(submit, true));
		assertEquals("139", ((Submit) hub.read(submit.sid(), false)).getMobileAll());
		assertEquals(1, gather.enter_submit.get());
		assertEquals(submit.sid(), sidOf(mtp.got.get(0)));
		// store already wrote these records, and enter on the same sid adds no row. That leaves
		// four rows: the submit, the report and two delivers.
		hub.enter(store(new Report(), 0x104, 0), true);
		hub.enter(store(new Deliver(), 0x108, 0), true);
		hub.enter(store(new Deliver(), 0x108, 0), false);
		assertEquals(1, rptp.got.size());
		assertEquals(1, mop.got.size());
		assertEquals(4, bus.count());
	}

	@Test
	public void cacheRoutesByProcThenRemeltMark() {
		Report report = new Report();
		// The core is 16 bytes: the flag int, then a module id int, then a long. Here the module
		// id is the MOP id, so the report goes to MOP and not to RPTP.
		report.coreArray(ByteBuffer.allocate(16).putInt(0x104).putInt(CommunicateHelper.getMOPModuleId()).putLong(0).array());
		assertTrue(hub.cache(report, true));
		report.coreArray(ByteBuffer.allocate(16).putInt(0x104).putInt(77).putLong(0).array());
		assertTrue(hub.cache(report, true));
		Report remelt = new Report();
		// With flag 0x40|2 the entity goes to MTP. With 0x80 added, cache returns false and pushes
		// nothing, giving one push each for MOP, clumped and MTP, and none for RPTP.
		remelt.flag(0x40 | 2);
		hub.cache(remelt, true);
		remelt.flag(0x40 | 0x80 | 2);
		assertFalse(hub.cache(remelt, true));
		assertEquals(1, mop.got.size());
		assertEquals(1, clumped.got.size());
		assertEquals(1, mtp.got.size());
		assertTrue(rptp.got.isEmpty());
	}

	@Test
	public void saveThroughVisitorChangesOrStores() {
		Submit submit = submit("139");
		hub.enter(submit, false);
		submit.setMobile("138");
		CoreVisitor visitor = new CoreVisitor();
		visitor.setSetFlag(new int[] {0x40});
		// Mode 1 applies the visitor to the stored core only, so the remelt mark is set but the
		// stored mobile stays 139.
		assertEquals(0, hub.save(submit, visitor, 1, false));
		Submit stored = (Submit) hub.read(submit.sid(), false);
		assertTrue(stored.isMarkRemelt());
		assertEquals("139", stored.getMobileAll());
		// Mode 3 with true also writes the entity's data, so the stored mobile becomes 138.
		assertEquals(0, hub.save(submit, visitor, 3, true));
		assertEquals("138", ((Submit) hub.read(submit.sid(), false)).getMobileAll());

		Submit absent = submit("137");
		// For a sid not yet stored, save stores the whole entity; all three calls count in
		// save_submit.
		assertEquals(0, hub.save(absent, visitor, 1, false));
		assertEquals("137", ((Submit) hub.read(absent.sid(), false)).getMobileAll());
		assertEquals(3, gather.save_submit.get());
	}

	@Test
	public void acceptBySidInBothForms() {
		Submit submit = submit("139");
		hub.enter(submit, false);
		CoreVisitor visitor = new CoreVisitor();
		visitor.setSetFlag(new int[] {0x40});
		Submit accepted = (Submit) hub.accept(submit.sid(), visitor, 7, true);
		assertTrue(accepted.isMarkRemelt());
		assertEquals("139", accepted.getMobileAll());
		assertEquals(1, mtp.got.size());
		visitor.setClearFlag(new int[] {0x40});
		// The long form returns the updated entity and, with true, pushes it to MTP. The key form
		// returns only a status, and here it clears the mark again.
		assertEquals(0, hub.accept(submit.sidArray(), visitor, 1, false));
		assertFalse(((Submit) hub.read(submit.sid(), false)).isMarkRemelt());
		assertEquals(2, gather.accept_submit.get());
		assertNull(hub.accept(12345L, visitor, 1, false));
		assertNotEquals(0, hub.accept(SID.bytes(12345L), visitor, 1, false));
		assertNull(hub.read(12345L, false));
	}

	@Test
	public void setAndClearFlagByEntityAndSid() {
		Submit submit = submit("139");
		hub.enter(submit, false);
		assertEquals(0, hub.setFlag(submit, 0x40, false));
		assertEquals(0, hub.setFlag(submit.sid(), 0x80, false));
		AbstractEntity stored = (AbstractEntity) hub.read(submit.sid(), false);
		assertEquals(0x1C1, stored.flag());
		assertEquals(0, hub.clearFlag(submit, 0x40, false));
		assertEquals(0, hub.clearFlag(submit.sid(), 0x80, false));
		assertEquals(0x101, ((AbstractEntity) hub.read(submit.sid(), false)).flag());
		assertNotEquals(0, hub.setFlag(99L, 0x40, false));
	}

	@Test
	public void readByEntitySidAndKey() {
		Submit submit = submit("139");
		hub.enter(submit, false);
		Submit copy = new Submit(submit.sid());
		// The entity form fills the given entity in place and returns a status; the key form
		// returns a new entity.
		assertEquals(0, hub.read(copy, false));
		assertEquals("139", copy.getMobileAll());
		assertEquals("139", ((Submit) hub.read(submit.sidArray(), false)).getMobileAll());
		assertNotEquals(0, hub.read(new Submit(99), false));

		Report report = new Report();
		bus.set(report.sidArray(), report.coreArray(), new byte[] {1, 2, 3});
		// Data that is not a valid Report makes read return -107 and the sid form give null, yet
		// the record stays on the bus.
		assertEquals(-107, hub.read(report, false));
		assertNull(hub.read(report.sid(), false));
		assertEquals(1, bus.count());
	}

	@Test
	public void discardByEntitySidAndKey() {
		Submit a = submit("1"), b = submit("2");
		Report c = new Report();
		c.sid(sid.current());
		hub.enter(a, false);
		hub.enter(b, false);
		hub.enter(c, false);
		// Each form removes its record. submit_count falls back to 0 once both submits are gone,
		// while discard_submit and discard_report count per type.
		assertEquals(0, hub.discard(a));
		assertEquals(0, hub.discard(b.sid()));
		assertEquals(0, hub.discard(c.sidArray()));
		assertEquals(0, bus.count());
		assertEquals(2, gather.discard_submit.get());
		assertEquals(0, gather.submit_count.get());
		assertEquals(1, gather.discard_report.get());
		assertNotEquals(0, hub.discard(a));
		assertEquals(-1, hub.discard(b.sid()));
		assertEquals(-1, hub.discard(c.sidArray()));
	}

	@Test
	public void stopRefusesAndStartReloads() throws Exception {
		Submit submit = submit("139");
		hub.enter(submit, false);
		hub.pause();
		hub.resume();
		assertEquals(1, bus.count());
		hub.stop();
		// While the hub is stopped, enter and save return 1000, accept gives null and the module
		// map is empty.
		assertEquals(1000, hub.enter(submit("1"), true));
		assertEquals(1000, hub.save(submit, new CoreVisitor(), 1, false));
		assertNull(hub.accept(submit.sid(), new CoreVisitor(), 1, false));
		assertTrue(hub.getMapModule().isEmpty());
		// start refills six modules and reloads the store from the same folder, so the record
		// entered before stop can be read again.
		hub.start();
		assertEquals(6, hub.getMapModule().size());
		assertEquals("139", ((Submit) hub.read(submit.sid(), false)).getMobileAll());
	}

	@Test
	public void kpiCarriesTheCounts() {
		hub.enter(submit("139"), false);
		hub.enter(new Deliver(), false);
		// The two enters produce the counters read below: submit_count 1, enter_deliver 1 and
		// hub_speed 2.
		hub.refreshKPI(60);
		assertEquals(1L, main.getKpi().getKpiMap().get("submit_count"));
		String json = main.getKpi().getJsonResult();
		assertTrue(json, json.contains("\"enter_deliver\":1"));
		assertTrue(json, json.contains("\"hub_speed\":2"));
	}

	@Test
	public void routeCommandsAndView() throws Exception {
		hub.getMapModule().clear();
		hub.execCmd("load", "");
		hub.execCmd("ADD", "MODULEID=5");
		String view = (String) hub.execCmd("VIEW", "");
		// VIEW prints four sections in this order: registered modules, Id2module, Phase2module and
		// Mark2module. Each slice runs from one header to the next.
		String registered = view.substring(0, view.indexOf("Id2module:"));
		String ids = view.substring(view.indexOf("Id2module:"), view.indexOf("Phase2module:"));
		String phases = view.substring(view.indexOf("Phase2module:"), view.indexOf("Mark2module:"));
		String marks = view.substring(view.indexOf("Mark2module:"));
		assertTrue(view, registered.contains("\n5=5\n") && registered.contains("\n260=2\n"));
		assertTrue(view, ids.contains("\n3\n"));
		// 257 is 0x101, the default Submit flag, and 65 is 0x40|1, the remelt mark on the same
		// type. The first appears only among phases and the second only among marks.
		assertTrue(view, phases.contains("\n257=1\n") && !phases.contains("65="));
		assertTrue(view, marks.contains("\n65=1\n") && !marks.contains("257="));
		// Removing module 2 also drops keys 258 and 260 from the full map (VIEW showed 260=2),
		// while 257 stays.
		hub.execCmd("REMOVE", "MODULEID=2");
		assertFalse(hub.getMapModuleAll().containsKey(2));
		assertFalse(hub.getMapModuleAll().containsKey(258));
		assertFalse(hub.getMapModuleAll().containsKey(260));
		assertTrue(hub.getMapModuleAll().containsKey(257));
		try {
			hub.execCmd("NOSUCH", "");
			fail();
		} catch (Exception e) {
			assertEquals("没有找到对应的执行命令", e.getMessage());
		}
	}

	@Test
	public void cacheCommandPushesStoredEntitiesAgain() throws Exception {
		Thread.sleep(1100);
		Submit submit = submit("139");
		hub.enter(submit, true);
		hub.execCmd("CACHE", "");
		// The repush is awaited with a sleep. MTP should then hold the push from enter and one
		// more with the same sid.
		Thread.sleep(3500);
		assertEquals(2, mtp.got.size());
		assertEquals(submit.sid(), sidOf(mtp.got.get(1)));
	}

	@Test
	public void entityCommands() throws Exception {
		assertEquals("完成！", hub.execCmd("ADDENTITY", ""));
		// ADDENTITY stores one record; bus.get at index 0 finds it, and its key gives the sid for
		// SELECTENTITY.
		long stored = SID.value(bus.get(0, false, false)[0]);
		List<?> rows = (List<?>) hub.execCmd("SELECTENTITY", String.valueOf(stored));
		assertTrue(rows.toString(), rows.toString().contains("(cont)=11122"));
		assertTrue(((List<?>) hub.execCmd("SELECTENTITY", "")).isEmpty());
		List<?> files = (List<?>) hub.execCmd("VIEWBUSSTA", "");
		assertTrue(files.toString(), files.toString().contains("count=1"));
		String list = (String) hub.execCmd("VIEWHUBSTA", "");
		assertTrue(list, list.startsWith("类型:MT,号码:13900000000,阶段:1792"));
		hub.enter(new Deliver(), false);
		String stat = (String) hub.execCmd("VIEWHUBSTA", "stat");
		// The ADDENTITY record counts as an MT but not as an enter, while the entered deliver
		// counts under both for MO.
		assertTrue(stat, stat.startsWith("mtCount:1,enter:0"));
		assertTrue(stat, stat.contains("moCount:1,enter:1"));
	}

	@Test
	public void reloadAtStartPushesWhatTheStoreHolds() throws Exception {
		Submit submit = submit("139");
		hub.enter(submit, false);
		main.stop();
		// The same folder is reused, so the new HubMain reloads the stored submit. It was entered
		// with false, so the only push is the one from the reload, which the sleep waits for.
		start(new Properties());
		Thread.sleep(3500);
		assertEquals(1, mtp.got.size());
		assertEquals(submit.sid(), sidOf(mtp.got.get(0)));
	}

	@Test
	public void clearHubTaskAnswersExpiredSubmits() throws Exception {
		Recorder saved = new Recorder(0);
		ClearHubTask task = (ClearHubTask) main.getClearTask();
		task.setSaveLogger(saved);
		task.setRptSaveLogger(saved);
		Submit answered = store(submit("139"), 0x101, OLD);
		store(submit("1,2,3"), 0x801, OLD);
		store(submit("138"), 0x401, OLD);
		Submit fresh = store(submit("137"), 0x101, Timestamp.nowLxt());
		Report report = store(new Report(), 0x104, OLD);
		task.start();
		// saved holds, in order, a Resp answering the 0x101 submit, that submit and the old
		// report. RPTP gets four reports, all with status -7, and the first carries all three
		// mobiles of the 0x801 submit.
		assertEquals(3, saved.got.size());
		assertEquals(answered.sid(), ((Resp) saved.got.get(0)).getSubmitSid());
		assertEquals(answered.sid(), sidOf(saved.got.get(1)));
		assertEquals(report.sid(), sidOf(saved.got.get(2)));
		assertEquals(4, rptp.got.size());
		Field status = Report.class.getDeclaredField("reportStatus");
		status.setAccessible(true);
		for (IEntity ent : rptp.got) {
			assertEquals(-7, status.getByte(ent));
		}
		assertEquals("1,2,3", ((Report) rptp.got.get(0)).getMobile());
		assertTrue(mtp.got.isEmpty());
		assertEquals(4, bus.count());
		assertEquals("137", ((Submit) hub.read(fresh.sid(), false)).getMobileAll());
	}

	@Test
	public void clearHubTask2DiscardsEveryExpiredEntity() throws Exception {
		main.stop();
		Properties settings = new Properties();
		// ClearHubTask2 runs with a one-hour outTime, so the three records two hours old are all
		// discarded and only the fresh one remains.
		settings.setProperty("hub.clearTask", "ClearHubTask2");
		settings.setProperty("hub.outTime", "3600");
		start(settings);
		for (int i = 0; i < 3; i++) {
			store(submit("139"), 0x101, Timestamp.nowLxt() - 7200);
		}
		Submit fresh = store(submit("137"), 0x101, Timestamp.nowLxt());
		main.getClearTask().start();
		assertEquals(1, bus.count());
		assertEquals("137", ((Submit) hub.read(fresh.sid(), false)).getMobileAll());
	}

	@Test
	public void typedLinesRunUntilEndOfInput() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// run reads commands line by line until the reader ends, printing results and error
		// messages, and leaves the hub in STOP.
		main.run(new BufferedReader(new StringReader("VIEWBUSSTA\n\nNOSUCH x\n")), new PrintStream(out, true, "UTF-8"));
		String printed = out.toString("UTF-8");
		assertTrue(printed, printed.startsWith("{name="));
		assertTrue(printed, printed.endsWith("没有找到对应的执行命令\n"));
		assertEquals(FunctionStatus.STOP, hub.getStatus());
	}
}
