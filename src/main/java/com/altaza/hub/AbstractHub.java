/*
 * Persists entities in a BusImpl store keyed by their sid bytes, and after each successful write
 * passes the entity to cache(), which subclasses implement to route it onward. Writes go through
 * enter for a plain set, or through save and the two accept overloads. Each of those wraps a
 * HubVisitor in a local IBus.BusVisitor, so the visitor edits the entity inside the store's accept
 * call and the handler bits choose what is written back. The read overloads rebuild entities
 * through the entity factory, and discard removes records. hubDataGather is notified on enter,
 * save, successful accepts and discards, so it and busImpl must be set before any of these run.
 */
package com.altaza.hub;

import com.altaza.base.IBus;
import com.altaza.base.IEntity;
import com.altaza.base.IHub;
import com.altaza.base.IKPI;
import com.altaza.base.persist.AbstractEntity;
import com.altaza.base.persist.CoreImpl;
import com.altaza.base.persist.CoreVisitor;
import com.altaza.base.persist.SID;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.base.BaseFunction;
import com.altaza.framework.base.FunctionStatus;

import ihandy.lxt20.bus.BusImpl;

import kyotocabinet.Visitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 内核，抽象的hub类
 * 提供持久化
 */
abstract public class AbstractHub extends BaseFunction implements IHub{
	protected static Logger logger = LoggerFactory.getLogger(AbstractHub.class);
	protected static Logger monitorLogger = LoggerFactory.getLogger("LOGGER_HUBMONITOR");
	private HubDataGather hubDataGather;
	/**
	 * Used by accept, read and discard to build entities from stored bytes; setEntityFactory
	 * replaces this default.
	 */
	private IEntity.IEntityFactory entityFactory = new AbstractEntity.DefaultFactory();

	/** 持久化引擎 */
	protected BusImpl busImpl  = null;

	/**
	 * Stays null until setKpi is called; refreshKPI dereferences it without a check.
	 */
	protected IKPI kpi = null;
	/**
	 * open
	 */
	public void open() {
		getBusImpl().open();
	}

	/**
	 * close
	 */
	public void close() {
		getBusImpl().close();
	}

	/**
	 * 进线
	 * @param ent 进线对象
	 * @return status 0：已处理，1000：hub已关闭
	 */
	public int enter(IEntity ent, boolean cache) {
		if(isStopState())return 1000;
		// The timestamp is set before the store write so the stored core carries it.
		ent.times(Timestamp.nowLxt());
		// The store result only decides whether the entity is cached; enter still returns 0 for
		// any result while the hub is running.
		int err = getBusImpl().set(ent.sidArray(), ent.coreArray(), ent.dataArray());
		hubDataGather.addEnter(ent);
		if(monitorLogger!=null&&monitorLogger.isDebugEnabled()){
			monitorLogger.debug("enter, err: {},{}", err, ent);
		}
		if (err >= 0) {
			cache(ent, cache);
		}
		return 0;
	}

	/**
	 * hub 处于停止或停止中状态时返回 true
	 */
	private boolean isStopState() {
		if (getStatus() != FunctionStatus.STOP && getStatus() != FunctionStatus.STOPPING) {
			return false;
		}
		logger.warn("hub 已经关闭。");
		return true;
	}

	/**
	 * 修改，作为内核持久化引擎时
	 * @param ent entity
	 * @param vist visitor，不能为null
	 * @param handler 标志位：1 写回core，2 写回data，4 使用已存的data
	 * @return status 0：成功，1000：hub已关闭，其他：错误码
	 * @see CoreVisitor
	 */
	public int save(IEntity ent, HubVisitor vist, int handler, boolean cache) {
		if(isStopState())return 1000;
		class HubAccept implements IBus.BusVisitor {
			IEntity ent_ = null;
			HubVisitor visitor_ = null;
			int flag_;

			HubAccept(IEntity e, HubVisitor v, int f) {
				ent_ = e;
				visitor_ = v;
				flag_ = f;
			}

			/**
			 * Called when the sid already exists: the stored core (addr) replaces the entity's
			 * core before the visitor edits it. For example, with handler 1 the edited core is
			 * written back and the data is left as NOP, meaning unchanged.
			 */
			public byte[][] full(final byte[] key, final byte[] addr, final byte[] data) {
				ent_.coreArray(addr);
				visitor_.full(ent_, flag_);

				byte[][] res = new byte[2][];
				res[0] = (flag_ & 1) != 0 ? ent_.coreArray() : Visitor.NOP;
				res[1] = (flag_ & 2) != 0 ? ent_.dataArray() : Visitor.NOP;
				// The stored data is copied in only after res is built, so with bits 2 and 4 both
				// set the written data is the entity's own data from before this step.
				if ((flag_ & 4) != 0 && data != null) ent_.dataArray(data);

				return res;
			}
			/**
			 * When the sid is absent, the entity's own core and data are written, so save also
			 * creates new records.
			 */
			public byte[][] empty(final byte[] key) {
				return new byte[][] {ent_.coreArray(), ent_.dataArray(),};
			}
		}
		HubAccept ha = new HubAccept(ent, vist, handler);
		byte[][] res = getBusImpl().accept(ent.sidArray(), ha, handler);
		hubDataGather.addSave(ent);
		// The outcome comes from errorCode() after the call; caching needs both a non-null result
		// and code 0.
		int errorCode = getBusImpl().errorCode();
		if(monitorLogger.isInfoEnabled()){
			monitorLogger.info("save, err: {},{}", errorCode, ent);
		}
		if (res != null && errorCode==0) {
			cache(ent, cache);
		}

		return errorCode;
	}

	/**
	 * 修改，作为内核持久化引擎时
	 * @param sidNo sid value
	 * @param vist visitor，不能为null
	 * @param handler 标志位：1 写回core，2 写回data，4 使用已存的data
	 * @return 修改后的entity，失败或hub已关闭时为null
	 * @see CoreVisitor
	 */
	public IEntity accept(final long sidNo, HubVisitor vist, int handler, boolean cache) {
		if(isStopState())return null;
		class HubAccept implements IBus.BusVisitor {
			HubVisitor visitor_ = null;
			int flag_;

			HubAccept(HubVisitor v, int f) {
				visitor_ = v; flag_ = f;
			}

			/**
			 * Unlike save, no caller entity exists, so one is built from the stored core, and bit
			 * 4 loads the stored data before the visitor runs.
			 */
			public byte[][] full(final byte[] key, final byte[] addr, final byte[] data) {
				IEntity entity = getEntityFactory().create(addr);
				entity.sidArray(key);
				entity.coreArray(addr);
				if ((flag_ & 4) != 0 && data != null) entity.dataArray(data);
				visitor_.full(entity, flag_);
				byte[][] res = new byte[2][];
				res[0] = (flag_ & 1) != 0 ? entity.coreArray() : Visitor.NOP;
				res[1] = (flag_ & 2) != 0 ? entity.dataArray() : Visitor.NOP;
				return res;
			}
			/**
			 * Both NOP for an absent sid, so accept never creates a record; the caller then gets
			 * null and a warning if the store returns no result.
			 */
			public byte[][] empty(final byte[] key) { return new byte[][] {Visitor.NOP, Visitor.NOP,}; }
		}
		HubAccept ha = new HubAccept(vist, handler);
		byte[][] res = getBusImpl().accept(SID.bytes(sidNo), ha, handler);
		int errorCode = getBusImpl().errorCode();
		IEntity entity = null;
		if (res != null && errorCode==0) {
			// The returned entity is rebuilt from res[0] as core; data is attached only when
			// handler bit 2 is set.
			entity = getEntityFactory().create(res[0]);
			entity.sidArray(SID.bytes(sidNo));
			entity.coreArray(res[0]);
			if(monitorLogger.isInfoEnabled()){
				monitorLogger.info("accept1, err : {},{}", errorCode,entity);
			}
			if (res[1] != null&& 2==(handler&2)) entity.dataArray(res[1]);
			hubDataGather.addAccept(entity);
			cache(entity, cache);
		}else if(logger.isWarnEnabled()){
			logger.warn("IEntity accept() is null : {}", sidNo);
		}
		return entity;
	}

	/**
	 * 修改，作为内核持久化引擎时
	 * @param sidNo sid value
	 * @param vist visitor，不能为null
	 * @param handler 标志位：1 写回core，2 写回data，4 使用已存的data
	 * @return status 0：成功，1000：hub已关闭，其他：错误码
	 * @see CoreVisitor
	 */
	public int accept(final byte[] sidNo, HubVisitor vist, int handler, boolean cache) {
		if(isStopState())return 1000;
		class HubAccept implements IBus.BusVisitor {
			HubVisitor visitor_ = null;
			int flag_;

			HubAccept(HubVisitor v, int f) {
				visitor_ = v; flag_ = f;
			}

			/**
			 * Same visitor logic as the long overload, but the caller receives the error code
			 * instead of the entity.
			 */
			public byte[][] full(final byte[] key, final byte[] addr, final byte[] data) {
				IEntity entity = getEntityFactory().create(addr);
				entity.sidArray(key);
				entity.coreArray(addr);
				if ((flag_ & 4) != 0 && data != null) entity.dataArray(data);
				visitor_.full(entity, flag_);
				byte[][] res = new byte[2][];
				res[0] = (flag_ & 1) != 0 ? entity.coreArray() : Visitor.NOP;
				res[1] = (flag_ & 2) != 0 ? entity.dataArray() : Visitor.NOP;
				return res;
			}
			public byte[][] empty(final byte[] key) { return new byte[][] {Visitor.NOP, Visitor.NOP,}; }
		}

		HubAccept ha = new HubAccept(vist, handler);
		byte[][] res = getBusImpl().accept(sidNo, ha, handler);
		int errorCode = getBusImpl().errorCode();
		if (res != null && errorCode==0) {
			IEntity entity = getEntityFactory().create(res[0]);
			entity.sidArray(sidNo);
			entity.coreArray(res[0]);
			if(monitorLogger.isInfoEnabled()){
				monitorLogger.info("accept2, err : {},{}", errorCode, entity);
			}
			if (res[1] != null && 2==(handler&2)) entity.dataArray(res[1]);
			hubDataGather.addAccept(entity);
			cache(entity, cache);
		} else if(logger.isWarnEnabled()){
			logger.warn("int accept() is null : {}", sidNo);
		}
		return errorCode;
	}

	/**
	 * 根据实体设置标志位
	 * @param ent entity
	 * @param flag 要设置的标志位
	 * @return status 0：成功，1000：hub已关闭，其他：错误码
	 */
	public int setFlag(IEntity ent, int flag, boolean cache) {
		CoreVisitor vist = new CoreVisitor();
		vist.setSetFlag(new int[] {flag});
		// Handler 1 writes back only the core, since the visitor changes flag bits held in the
		// core.
		return save(ent, vist, 1, cache);
	}

	/**
	 * 根据 sid value 设置标志位
	 * @param sid sid value
	 * @param flag 要设置的标志位
	 * @return status 0：成功，1000：hub已关闭，其他：错误码
	 */
	public int setFlag(long sid, int flag, boolean cache) {
		CoreVisitor vist = new CoreVisitor();
		vist.setSetFlag(new int[] {flag});
		// Goes through accept, so it needs no entity, and a missing sid writes nothing.
		return accept(SID.bytes(sid), vist, 1, cache);
	}

	/**
	 * 根据实体清除标志位
	 * @param ent entity
	 * @param flag 要清除的标志位
	 * @return status 0：成功，1000：hub已关闭，其他：错误码
	 */
	public int clearFlag(IEntity ent, int flag, boolean cache) {
		CoreVisitor vist = new CoreVisitor();
		vist.setClearFlag(new int[] {flag});
		return save(ent, vist, 1, cache);
	}

	/**
	 * 根据 sid value 清除标志位
	 * @param sid sid value
	 * @param flag 要清除的标志位
	 * @return status 0：成功，1000：hub已关闭，其他：错误码
	 */
	public int clearFlag(long sid, int flag, boolean cache) {
		CoreVisitor vist = new CoreVisitor();
		vist.setClearFlag(new int[] {flag});
		return accept(SID.bytes(sid), vist, 1, cache);
	}

	/**
	 * 读取指定的对象
	 * @param ent entity
	 * @return status 0：成功，-107：解析失败，其他：错误码
	 */
	public int read(IEntity ent, boolean readfile) {
		// The false argument keeps the record; res[1] is the core and res[2] the data. Any
		// exception while applying them yields -107.
		byte[][] res = getBusImpl().get(ent.sidArray(), false, readfile);
		try {
			if (res != null) {
				ent.coreArray(res[1]);
				ent.dataArray(res[2]);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return -107;
		}

		return getBusImpl().errorCode();
	}

	/**
	 * 读取指定的对象
	 * @param sid sid value
	 * @return IEntity entity
	 */
	@Override
	public IEntity read(long sid, boolean readfile) {
		byte[] key = SID.bytes(sid);
		byte[][] res = getBusImpl().get(key, false, readfile);
		if (res != null) {
			/**
			 * 场景：数据序列化异常。有可能是类不一致导致的。
			 * 处理：删除异常数据，写错误信息
			 */
			IEntity ent= getEntityFactory().create(CoreImpl.wrap(res[1]).flag());
			try {
				if (ent != null) {
					ent.sidArray(res[0]);
					ent.coreArray(res[1]);
					ent.dataArray(res[2]);
				}
			} catch (Exception e) {
				getBusImpl().remove(res[0]);
				logger.error(e.getMessage(),e);
				logger.error("读取对象时报错：" + ent.toString());
				return null;
			}
			return ent;
		}
		return null;
	}

	/**
	 * 读取指定的对象
	 * @param key sid byte[]
	 * @return entity
	 */
	public IEntity read(byte[] key, boolean readfile) {
		byte[][] res = getBusImpl().get(key, false, readfile);
		if (res != null) {
			/**
			 * 场景：数据序列化异常。有可能是类不一致导致的。
			 * 处理：删除异常数据，写错误信息
			 */
			IEntity ent = getEntityFactory().create(CoreImpl.wrap(res[1]).flag());
			try {
				if (ent != null) {
					ent.sidArray(res[0]);
					ent.coreArray(res[1]);
					ent.dataArray(res[2]);
				}
			} catch (Exception e) {
				getBusImpl().remove(res[0]);
				logger.error(e.getMessage(),e);
				logger.error("读取对象时报错：" + ent.toString());
				return null;
			}
			return ent;
		}
		return null;
	}

	/**
	 * 从底层持久化存储中删除指定的消息
	 * @return 持久化引擎的错误码
	 */
	public int discard(IEntity ent) {
		// A true second argument makes get remove the record; the gatherer receives the caller's
		// entity, not the stored bytes.
		getBusImpl().get(ent.sidArray(), true, false);
		hubDataGather.addDiscard(ent);
		return getBusImpl().errorCode();
	}

	/**
	 * 从底层持久化存储中删除指定的消息
	 * @param sid 消息编号
	 * @return 持久化引擎的错误码
	 */
	public int discard(long sid) {
		byte[][] ret = getBusImpl().get(SID.bytes(sid),true,false);
		// When nothing was stored, the gatherer is not notified.
		if (ret == null) return getBusImpl().errorCode();
		IEntity entity = getEntityFactory().create(ret[1]);
		entity.sidArray(ret[0]);
		// Data is attached only when the store returned all three parts.
		if (ret.length==3) entity.dataArray(ret[2]);
		hubDataGather.addDiscard(entity);
		return getBusImpl().errorCode();
	}

	/**
	 * 从底层持久化存储中删除指定的消息
	 * @param sidNo 消息编号
	 * @return 持久化引擎的错误码
	 */
	public int discard(byte[] sidNo) {
		byte[][] ret = getBusImpl().get(sidNo,true,false);
		if (ret == null) return getBusImpl().errorCode();
		IEntity entity = getEntityFactory().create(ret[1]);
		entity.sidArray(ret[0]);
		if (ret.length==3) entity.dataArray(ret[2]);
		hubDataGather.addDiscard(entity);
		return getBusImpl().errorCode();
	}

	/**
	 * 注入创建各种IEntity的工厂
	 * @param entityFactory IEntityFactory
	 */
	public void setEntityFactory(IEntity.IEntityFactory entityFactory)
	{
		this.entityFactory = entityFactory;
	}
	/**
	 * 返回当前的Entity创建工厂
	 */
	public IEntity.IEntityFactory getEntityFactory() {
		return entityFactory;
	}
	/**
	 * @param busImpl the busImpl to set
	 */
	public void setBusImpl(BusImpl busImpl) {
		this.busImpl = busImpl;
	}
	/**
	 * @return the busImpl
	 */
	public BusImpl getBusImpl() {
		return busImpl;
	}

	/**
	 * @param hubDataGather the hubDataGather to set
	 */
	public void setHubDataGather(HubDataGather hubDataGather) {
		this.hubDataGather = hubDataGather;
	}

	/**
	 * @return the hubDataGather
	 */
	public HubDataGather getHubDataGather() {
		return hubDataGather;
	}

	public void refreshKPI(int initvalSeconds) {
		kpi.refresh(initvalSeconds);
	}

	/**
	 * @param kpi the kpi to set
	 */
	public void setKpi(IKPI kpi) {
		this.kpi = kpi;
	}

}
