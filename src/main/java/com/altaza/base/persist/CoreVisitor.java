/*
 * Visitor that ORs every setFlag bit into an entity's flag and then clears every clearFlag bit.
 * Both lists are empty by default.
 */
package com.altaza.base.persist;

import com.altaza.base.IEntity;
import com.altaza.base.IHub;

/**
 * 设置、清除实体的标志位
 */
public class CoreVisitor implements IHub.HubVisitor {
	private int[] setFlag = new int[0];
	private int[] clearFlag = new int[0];

	public void setSetFlag(int[] setFlag) {
		this.setFlag = setFlag;
	}

	public void setClearFlag(int[] clearFlag) {
		this.clearFlag = clearFlag;
	}

	@Override
	public void full(IEntity ent, int flag) {
		AbstractEntity entity = (AbstractEntity) ent;
		int value = entity.flag();
		for (int f : setFlag) {
			value |= f;
		}
		// Clearing runs last, so a bit that appears in both lists ends up cleared.
		for (int f : clearFlag) {
			value &= ~f;
		}
		entity.flag(value);
	}
}
