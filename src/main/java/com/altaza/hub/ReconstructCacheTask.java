/*
 * Replays cached entities from the store into the modules that should handle them. After a
 * three-second pause, run walks a cursor from the last record backwards and rebuilds each record
 * into an entity with getEntity. It skips entities newer than the task's start time. For the rest,
 * it resolves a module id from mapModuleAll and pushes the entity to that local module or to the
 * clumped module, counting each push.
 */
package com.altaza.hub;

import com.altaza.base.CommunicateHelper;
import com.altaza.base.IEntity;
import com.altaza.base.persist.AbstractEntity;
import com.altaza.base.persist.CoreImpl;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.base.IModule;

import ihandy.lxt20.bus.BusImpl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kyotocabinet.Cursor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReconstructCacheTask implements Runnable {
	private static Logger logger = LoggerFactory.getLogger(ReconstructCacheTask.class);
	private BusImpl database = null; 
	private IEntity.IEntityFactory factory = null;
	private int moduleID;
	/**
	 * Never reset, so running the same task object twice adds the second run's pushes to the
	 * first.
	 */
	private AtomicInteger pushCount;
	/**
	 * Used both to map a routing key to a module id and, keyed by module id, to give a value that
	 * must be present and nonzero for a push to happen.
	 */
	private ConcurrentHashMap<Integer, Integer> mapModuleAll;

	public ReconstructCacheTask(BusImpl database, IEntity.IEntityFactory factory, ConcurrentHashMap<Integer, Integer> mapModuleAll) {
		this.database = database;
		this.factory = factory;
		this.mapModuleAll = mapModuleAll;
		pushCount = new AtomicInteger(0);
	}

	@Override
	public void run() {
		boolean suc = true;
		Cursor cur = null;
		
		try{
			// Taken before the sleep, so records written during the three-second wait count as
			// newer and are skipped.
			long startTime = Timestamp.nowLxt();
			Thread.sleep(1000L * 3); // 等待3秒钟
			if( logger.isInfoEnabled() ) logger.info( "cache重构开始，目标模块ID={}", moduleID );

			cur = database.cursor();
		    // False means the store is empty; the return still runs the finally block, but the
		    // closing "finished" log is not reached.
		    suc = cur.jump_back();
		    if( suc == false ){
		    	return;
		    }
		    
		    // 从尾部向前遍历缓存数据
		    while( suc ){
		    	int moduleID = 0;
		    	int key = 0;
		    	IModule module = null;
		    	AbstractEntity entity = getEntity( cur.get( false ) );
		    	if (null == entity) {
		    		suc = cur.step_back();
                    continue;
		    	}
		    	// 只处理任务开始前的数据
		    	if (entity.times() > startTime) {
		    		suc = cur.step_back();
                    continue;
		    	}
		    	
		    	// Routing priority: a nonzero proc wins; otherwise a remelt mark without remelt
		    	// state looks up 0x40 OR type; otherwise the key is phase OR type.
		    	if (entity.proc() != 0) {
		    		moduleID = entity.proc();
		    	} else if (entity.isMarkRemelt() && !entity.isStateRemelt()) {
		    		// 回炉数据按 0x40|消息类型 查找模块
	    			if (mapModuleAll.get(0x40 | entity.getType()) != null) {
						moduleID = mapModuleAll.get(0x40 | entity.getType());
					} else {
						if (logger.isInfoEnabled()) {
							logger.info("未找到回炉数据的moduleID");
						}
					}
		    	} else {
		    		// 按（阶段+消息类型）查找模块
					key = entity.getPhase() | entity.getType();
					try {
						if (mapModuleAll.get(key) == null) {
							moduleID = 0;
						} else {
							moduleID = mapModuleAll.get(key);
						}
					} catch (Exception e) {
						if (logger.isErrorEnabled()) {
							logger.error("根据（阶段+消息）未找到module entity={},当前阶段值key={}", entity, key);
						}
					}
		    	}
		    	
		    	// Entities whose id resolves to 0, or to an id that has no entry of its own in the
		    	// map, are skipped.
		    	if( moduleID == 0 || mapModuleAll.get( moduleID ) == null){
		    		suc = cur.step_back();
		    		continue;
		    	}
		    	
		    	if( CommunicateHelper.isLocalModule(moduleID) ){
		    		module = CommunicateHelper.getModuleById(moduleID);	
		    	}else{
		    		module = CommunicateHelper.getClumpedModule();
		    	}
		    	try {
					// A failure from pushEntity is logged and the walk moves on to the previous
					// record instead of stopping.
					if (mapModuleAll.get(moduleID) != null
							&& mapModuleAll.get(moduleID) != 0) {
						module.pushEntity( entity );
						
						pushCount.getAndIncrement();
						if( logger.isInfoEnabled() ) logger.info("entity={}", entity);
					}
				} catch (Exception e) {
					if (logger.isErrorEnabled()) {
						logger.error("推送数据未找到moduleID entity={}", entity);
					}
				}
		    	
		    	// step_back returns false once the cursor passes the first record, which ends the
		    	// loop.
		    	suc = cur.step_back();
		    }
		}catch(Exception e) {
			if( logger.isErrorEnabled() ) logger.error( e.getMessage(), e );
		}finally {
			if( cur != null ){
				try{
					// Errors from disabling the cursor are swallowed so they cannot mask the
					// outcome of the walk.
					cur.disable();
				}catch(Exception e) {}
			}
			cur = null;
		}
		if( logger.isInfoEnabled() ) logger.info( "cache重构结束;重构条数={}", pushCount.get() );
	}
	
	public void run2() {
	}

	public AbstractEntity getEntity(byte[][] res)
	{
		if (res == null)
			return null;

		AbstractEntity ae;

		// res[0] is stored as the sid and res[1] as the core, whose flag picks the entity class; a
		// null from the factory is passed back and the caller skips it.
		ae = (AbstractEntity) factory.create(CoreImpl.wrap(res[1]).flag());
		if( ae != null ){
			ae.sidArray(res[0]);
			ae.coreArray(res[1]);
			ae.dataArray( database.getData(res[1], false, true) );
		}

		return ae;
	}
}
