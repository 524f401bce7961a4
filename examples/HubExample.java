/*
 * HubMain's constructor has already started the hub, ReloadFunction and the scheduled clear and
 * KPI tasks, so every call below goes to a running hub. The example never calls run, so no command
 * loop reads input. The store lives under the hub.path property, which defaults to data.
 */
import com.altaza.base.persist.CoreVisitor;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.hub.HubFunction;
import com.altaza.hub.HubMain;

/**
 * 例子：扮演另一个模块，对 HubMain 连接好的 hub 进线、按 sid 读取、设置并清除标志、按 sid 处理、丢弃，
 * 再暂停、恢复、停止 hub，停止后 enter 答 1000。运行方法见 README。
 */
public class HubExample {

	public static void main(String[] args) throws Exception {
		HubMain main = new HubMain(System.getProperties());
		HubFunction hub = main.getHub();
		SID sid = new SID();

		// Each sid.current() call returns a larger value than the one before, so the three
		// entities and the final Submit all get distinct sids.
		Submit submit = new Submit(sid.current());
		submit.setMobile("13900000000,13900000001");
		submit.setCont("你好");
		Report report = new Report();
		report.sid(sid.current());
		Deliver deliver = new Deliver();
		deliver.sid(sid.current());
		System.out.println("enter submit: " + hub.enter(submit, true));
		System.out.println("enter report: " + hub.enter(report, true));
		System.out.println("enter deliver: " + hub.enter(deliver, true));

		Submit read = (Submit) hub.read(submit.sid(), false);
		System.out.println("read: " + read + " mobile=" + read.getMobileAll() + " cont=" + read.getCont());

		System.out.println("setFlag 0x80: " + hub.setFlag(submit.sid(), 0x80, false) + " " + hub.read(submit.sid(), false));
		System.out.println("clearFlag 0x80: " + hub.clearFlag(submit.sid(), 0x80, false) + " " + hub.read(submit.sid(), false));

		// 打上回炉标记并重新推送：按 64|type 路由到 MT 处理模块
		CoreVisitor remelt = new CoreVisitor();
		// A new Submit's flag is 0x100|1 = 0x101. The visitor ORs in 0x40 to give 0x141, and
		// because its clearFlag list stays empty, no bit is removed.
		remelt.setSetFlag(new int[] {0x40});
		System.out.println("accept: " + hub.accept(submit.sid(), remelt, 1, true));

		System.out.println("discard deliver: " + hub.discard(deliver.sid()));
		System.out.println("stored: " + hub.getBusImpl().count());

		hub.pause();
		System.out.println("status: " + hub.getStatus());
		hub.resume();
		System.out.println("status: " + hub.getStatus());
		System.out.println("stopping, waits " + hub.getDelayTime() + " ms ...");
		// main.stop() also shuts the scheduler down. Its worker thread is not a daemon, so without
		// this call the JVM would keep running.
		main.stop();
		System.out.println("status: " + hub.getStatus());
		System.out.println("enter after stop: " + hub.enter(new Submit(sid.current()), true));
	}
}
