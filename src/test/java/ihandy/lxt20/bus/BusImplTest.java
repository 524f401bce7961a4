/*
 * Exercises BusImpl over a fresh store in a temporary folder, opened before each test and closed
 * after it. The tests cover accept with visitors that return fixed arrays, the set, add, get and
 * remove rules, and a backward cursor walk that removes records as it goes. They also cover
 * records kept across close and open, and reads by position in unsigned key order.
 */
package ihandy.lxt20.bus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altaza.base.IBus;
import com.altaza.base.persist.SID;

import java.util.ArrayList;
import java.util.List;

import kyotocabinet.Cursor;
import kyotocabinet.Visitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BusImplTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private BusImpl bus;
	private final byte[] core = new byte[16];

	@Before
	public void setUp() {
		bus = new BusImpl();
		bus.setPath(folder.getRoot().getPath());
		bus.open();
	}

	@After
	public void tearDown() {
		bus.close();
	}

	/** 返回固定结果的访问者 */
	private static IBus.BusVisitor visitor(final byte[][] full, final byte[][] empty) {
		return new IBus.BusVisitor() {
			public byte[][] full(byte[] key, byte[] core, byte[] data) {
				return full;
			}
			public byte[][] empty(byte[] key) {
				return empty;
			}
		};
	}

	@Test
	public void acceptStoresUnlessNopAndKeepsNopParts() {
		byte[] key = SID.bytes(1);
		// Both parts are NOP on an empty key, so nothing is stored, accept gives null and the
		// error code is set.
		assertNull(bus.accept(key, visitor(null, new byte[][] {Visitor.NOP, Visitor.NOP}), 3));
		assertNotEquals(0, bus.errorCode());
		assertEquals(0, bus.count());

		// With mode 3 the empty visit stores the core and data it returns.
		byte[][] res = bus.accept(key, visitor(null, new byte[][] {core, {1, 2}}), 3);
		assertEquals(0, bus.errorCode());
		assertArrayEquals(new byte[] {1, 2}, res[1]);

		byte[] core2 = new byte[16];
		core2[3] = 7;
		// A full visit that returns NOP for data replaces only the core. The old data {1, 2} stays
		// in the result and in the record, which get returns as key, core and data.
		res = bus.accept(key, visitor(new byte[][] {core2, Visitor.NOP}, null), 1);
		assertArrayEquals(core2, res[0]);
		assertArrayEquals(new byte[] {1, 2}, res[1]);
		byte[][] rec = bus.get(key, false, false);
		assertArrayEquals(core2, rec[1]);
		assertArrayEquals(new byte[] {1, 2}, rec[2]);
	}

	@Test
	public void writeAndReadRules() {
		byte[] key = SID.bytes(5);
		// A 3-byte core is refused; add then refuses a key that already exists and keeps the first
		// data.
		assertTrue(bus.set(key, new byte[3], new byte[0]) < 0);
		assertEquals(0, bus.add(key, core, new byte[] {1}));
		assertTrue(bus.add(key, core, new byte[] {2}) < 0);
		assertArrayEquals(new byte[] {1}, bus.get(key, false, false)[2]);
		// get with true reads and then removes, so the next get and remove both fail.
		assertArrayEquals(new byte[] {1}, bus.get(key, true, false)[2]);
		assertNull(bus.get(key, false, false));
		assertNotEquals(0, bus.errorCode());
		assertNotEquals(0, bus.remove(key));
	}

	@Test
	public void cursorWalksBackWhileRecordsAreRemoved() {
		for (long sid = 1; sid <= 5; sid++) {
			bus.set(SID.bytes(sid), core, new byte[] {(byte) sid});
		}
		List<Long> seen = new ArrayList<Long>();
		Cursor cur = bus.cursor();
		// Each record is removed while the cursor stands on it, yet stepping back still reaches
		// the next lower key, giving 5 down to 1 and an empty bus.
		for (boolean suc = cur.jump_back(); suc; suc = cur.step_back()) {
			byte[][] rec = cur.get(false);
			seen.add(SID.value(rec[0]));
			assertArrayEquals(new byte[] {rec[0][7]}, bus.getData(rec[1], false, true));
			bus.get(rec[0], true, false);
		}
		cur.disable();
		assertEquals("[5, 4, 3, 2, 1]", seen.toString());
		assertEquals(0, bus.count());
	}

	@Test
	public void recordsSurviveCloseAndOpen() {
		bus.set(SID.bytes(9), core, new byte[] {4});
		// A second open changes nothing. close empties memory, and the next open reads the record
		// back from disk.
		bus.open();
		assertEquals(1, bus.count());
		bus.close();
		assertEquals(0, bus.count());
		bus.open();
		assertArrayEquals(new byte[] {4}, bus.get(SID.bytes(9), false, false)[2]);
	}

	@Test
	public void indexFollowsUnsignedKeyOrder() {
		// 0x80L << 56 is negative as a long, but its first byte 0x80 sorts above 0x7F when keys
		// compare as unsigned bytes, so it comes last by index; index 4 is past the end.
		long[] sids = {0x80L << 56, 3, 0x7FL << 56, 1};
		for (long sid : sids) {
			bus.set(SID.bytes(sid), core, new byte[0]);
		}
		List<Long> order = new ArrayList<Long>();
		for (int i = 0; i < bus.count(); i++) {
			order.add(SID.value(bus.get(i, false, false)[0]));
		}
		assertEquals("[1, 3, " + (0x7FL << 56) + ", " + (0x80L << 56) + "]", order.toString());
		assertNull(bus.get(4, false, false));
		assertNotEquals(0, bus.errorCode());
	}
}
