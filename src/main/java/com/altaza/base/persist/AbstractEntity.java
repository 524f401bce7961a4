/*
 * Base class for stored entities, which are split into three parts: the sid key, a 16-byte core
 * holding flag, proc and times, and data holding the subclass fields as Java serialization. The
 * flag packs type, remelt bits and phase, and the bit accessors read these out. DefaultFactory
 * turns a core or a flag back into the right subclass, and coreArray and dataArray then restore
 * the rest.
 */
package com.altaza.base.persist;

import com.altaza.base.IEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;

/**
 * 实体基类。flag 的低 4 位为类型，0x40 为回炉标记，0x80 为回炉状态，0xFF00 为阶段。
 * core 存 flag、proc、times；data 为子类字段的 Java 序列化。
 */
public abstract class AbstractEntity implements IEntity, Serializable {
	private static final long serialVersionUID = 1L;
	/** 新实体的阶段 */
	protected static final int PHASE_NEW = 0x100;

	/**
	 * The four base fields are transient, so dataArray's serialization leaves them out. They
	 * travel only through sidArray and coreArray.
	 */
	private transient long sid;
	private transient int flag;
	private transient int proc;
	private transient long times;

	public long sid() {
		return sid;
	}

	public void sid(long sid) {
		this.sid = sid;
	}

	public int flag() {
		return flag;
	}

	public void flag(int flag) {
		this.flag = flag;
	}

	/**
	 * @return 指定的处理模块 id，0 为按路由表
	 */
	public int proc() {
		return proc;
	}

	public long times() {
		return times;
	}

	@Override
	public void times(long times) {
		this.times = times;
	}

	public int getType() {
		// With flag 0x141, the type is 1, the remelt mark is set, the remelt state is clear and
		// the phase is 0x100.
		return flag & 0x0F;
	}

	public boolean isMarkRemelt() {
		return (flag & 0x40) != 0;
	}

	public boolean isStateRemelt() {
		return (flag & 0x80) != 0;
	}

	public int getPhase() {
		return flag & 0xFF00;
	}

	@Override
	public byte[] sidArray() {
		return SID.bytes(sid);
	}

	@Override
	public void sidArray(byte[] sid) {
		this.sid = SID.value(sid);
	}

	@Override
	public byte[] coreArray() {
		// ByteBuffer writes big-endian: 4 bytes of flag, 4 of proc and 8 of times, 16 in all,
		// which matches CoreImpl.SIZE.
		return ByteBuffer.allocate(CoreImpl.SIZE).putInt(flag).putInt(proc).putLong(times).array();
	}

	@Override
	public void coreArray(byte[] core) {
		// A core shorter than 16 bytes makes ByteBuffer throw BufferUnderflowException.
		ByteBuffer buf = ByteBuffer.wrap(core);
		flag = buf.getInt();
		proc = buf.getInt();
		times = buf.getLong();
	}

	@Override
	public byte[] dataArray() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(this);
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}

	/**
	 * @throws IllegalArgumentException 无法解析，或是别的类的数据
	 */
	@Override
	public void dataArray(byte[] data) {
		Object obj;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			obj = in.readObject();
		} catch (Exception e) {
			throw new IllegalArgumentException("data 无法解析：" + this, e);
		}
		// The class must match exactly: Resp data given to a Submit is refused, even though Resp
		// extends Submit.
		if (obj.getClass() != getClass()) {
			throw new IllegalArgumentException("类不一致：" + obj.getClass().getName() + "，" + this);
		}
		// Fields are copied onto this object, so its sid, flag, proc and times keep the values
		// already set from the key and core.
		copyFields(obj, getClass());
	}

	/**
	 * 复制 cls 及其父类（AbstractEntity 以下）声明的字段
	 */
	protected void copyFields(Object src, Class<?> cls) {
		// cls must be AbstractEntity or a subclass of it. The walk stops before AbstractEntity,
		// which leaves the base fields alone.
		for (Class<?> c = cls; c != AbstractEntity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields such as serialVersionUID and TYPE are skipped.
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(this, field.get(src));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[sid=" + sid + ",flag=" + flag + ",phase=" + getPhase()
				+ ",proc=" + proc + ",times=" + times + "]";
	}

	/**
	 * 按 flag 的类型位创建 Submit、Resp、Report 或 Deliver
	 */
	public static class DefaultFactory implements IEntity.IEntityFactory {

		@Override
		public IEntity create(byte[] core) {
			return create(CoreImpl.wrap(core).flag());
		}

		@Override
		public IEntity create(int flag) {
			AbstractEntity entity;
			switch (flag & 0x0F) {
				case Submit.TYPE:
					entity = new Submit();
					break;
				case Resp.TYPE:
					entity = new Resp();
					break;
				case Report.TYPE:
					entity = new Report();
					break;
				case Deliver.TYPE:
					entity = new Deliver();
					break;
				default:
					return null;
			}
			// The whole flag is kept, so phase and remelt bits survive: flag 0x244 gives a Report
			// with flag 0x244. Type bits of 3 give null.
			entity.flag(flag);
			return entity;
		}
	}
}
