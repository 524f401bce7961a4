/*
 * Checks the entity layer on its own, with no store. The default factory picks a class from the
 * type bits of a flag or of a whole core array. dataArray copies fields between entities of one
 * class and refuses those of another. A CoreVisitor applies its set masks before its clear masks,
 * and SID hands out rising clock-based values that survive a bytes round trip.
 */
package com.altaza.base.persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altaza.base.IEntity;

import org.junit.Test;

public class EntityTest {
	private final IEntity.IEntityFactory factory = new AbstractEntity.DefaultFactory();

	@Test
	public void factoryCreatesByTypeBits() {
		assertEquals(Submit.class, factory.create(0x101).getClass());
		assertEquals(Resp.class, factory.create(0x102).getClass());
		assertEquals(Report.class, factory.create(0x104).getClass());
		assertEquals(Deliver.class, factory.create(0x4C8).getClass());
		assertNull(factory.create(0x103));
		assertNull(factory.create(0));
		Report report = new Report();
		// 0x841 is 0x800 + 0x40 + 0x1; the asserts read 0x800 back as the phase, 0x40 as the
		// remelt mark and type bit 1 as a Submit.
		report.flag(0x841);
		AbstractEntity made = (AbstractEntity) factory.create(report.coreArray());
		assertEquals(Submit.class, made.getClass());
		assertTrue(made.isMarkRemelt());
		assertEquals(0x800, made.getPhase());
	}

	@Test
	public void dataRoundTripAndClassMismatch() {
		Submit submit = new Submit(42);
		submit.setMobile("139,138");
		submit.setCont("内容");
		submit.setClientID(7);
		Submit copy = new Submit();
		copy.dataArray(submit.dataArray());
		assertEquals("139,138", copy.getMobileAll());
		assertEquals("内容", copy.getCont());
		assertEquals(7, copy.getClientID());

		Resp resp = new Resp(43, submit);
		assertEquals(42, resp.getSubmitSid());
		assertEquals("内容", resp.getCont());
		assertEquals(0x102, resp.flag());
		try {
			// A Submit refuses a Resp's data array, and the failed call leaves the copy's fields
			// as they were.
			copy.dataArray(resp.dataArray());
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("139,138", copy.getMobileAll());
		}
	}

	@Test
	public void coreVisitorSetsThenClears() {
		Submit submit = new Submit();
		CoreVisitor visitor = new CoreVisitor();
		visitor.setSetFlag(new int[] {0x40, 0x80});
		// A Submit starts at 0x101, and setting 0x40 and 0x80 gives 0x1C1. Clearing 0x100 and 0x80
		// then gives 0x41, so a bit named in both lists ends up cleared.
		visitor.setClearFlag(new int[] {0x100, 0x80});
		visitor.full(submit, 1);
		assertEquals(0x41, submit.flag());
	}

	@Test
	public void sidsRiseFromTheClock() {
		SID sid = new SID();
		long first = sid.current();
		assertTrue(first >= System.currentTimeMillis() * 1000 - 1000000);
		assertTrue(sid.current() > first);
		assertEquals(first, SID.value(SID.bytes(first)));
	}
}
