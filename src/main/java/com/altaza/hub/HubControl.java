/*
 * Routes persisted entities to processing modules and keeps the module tables used to rebuild
 * caches. cache() picks a module id from the entity's proc, otherwise from mapModule keyed by
 * phase|type, or by 64|type for entities marked remelt but not yet in remelt state. It then pushes
 * the entity to the local module, or to the clumped module for non-local ids. load() fills
 * mapModule, while the add, remove and recoverCache commands edit mapModuleAll and pass module
 * maps to a ReconstructCacheTask on a new thread.
 */
package com.altaza.hub;

import com.altaza.base.CommunicateHelper;
import com.altaza.base.IEntity;
import com.altaza.base.persist.AbstractEntity;
import com.altaza.framework.base.IModule;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内核
 *
 */

abstract public class HubControl extends AbstractHub {
	private final String splitParameter=",";//命令参数分隔符

	private final String splitExpression="=";//参数表达式分隔符

	//<phase|type,moduleID>
	private ConcurrentHashMap<Integer,Integer> mapModule =new ConcurrentHashMap<Integer,Integer>();
	//<moduleID,moduleID>
	private ConcurrentHashMap<Integer,Integer> mapModuleAll=new ConcurrentHashMap<Integer,Integer>();
	public ConcurrentHashMap<Integer, Integer> getMapModule() {
		return mapModule;
	}
	public void setMapModule(ConcurrentHashMap<Integer, Integer> mapModule) {
		this.mapModule = mapModule;
	}
	public ConcurrentHashMap<Integer, Integer> getMapModuleAll() {
		return mapModuleAll;
	}
	public void setMapModuleAll(ConcurrentHashMap<Integer, Integer> mapModuleAll) {
		this.mapModuleAll = mapModuleAll;
	}

	//按 proc 或 phase|type 找到目标模块，把实体推送给它
	@Override
	public boolean cache(IEntity ent, boolean cache){
		// Callers must pass an AbstractEntity; any other IEntity throws ClassCastException here.
		AbstractEntity  entity=(AbstractEntity)ent;
		int key=0;
		int moduleID=0;
		IModule module=null;
		// With cache false nothing is routed, and the method still returns true.
		if(cache){
			if(entity.proc()!=0){
				moduleID=entity.proc();
			}else{//没有指定moduleid 包过滤选择消息
				if(entity.isMarkRemelt()&&!entity.isStateRemelt()){
					// Remelt lookup key: type 1 gives 64|1 = 65, which load() maps to the MTP
					// module id.
					if(mapModule.get(64|entity.getType())!=null){
						moduleID=mapModule.get(64|entity.getType());
					}else{
						if(logger.isInfoEnabled()){
							logger.info("未找到回熔数据的moduleID");
						}
					}
				}else{
					key=entity.getPhase() | entity.getType();
					try {
						// For a missing key, get returns null and unboxing it throws, which is
						// caught and logged; moduleID stays 0, so the method returns false. With
						// phase 256 and type 1 the key is 257.
						moduleID=mapModule.get(key);
					} catch (Exception e) {
						if(logger.isErrorEnabled()){
							logger.error("未找到moduleID entity={}",entity);
						}
					}

				}
			}

			if(moduleID == 0)return false;
			if(CommunicateHelper.isLocalModule(moduleID)){
				try {
					module=CommunicateHelper.getModuleById(moduleID);
				} catch (Exception e) {
					if(logger.isErrorEnabled()){
						logger.error("未找到moduleID entity={}",entity);
					}
					return false;
				}
			}else{
				// Every non-local id goes to the single clumped module, whatever its value.
				module=CommunicateHelper.getClumpedModule();
			}
			module.pushEntity(entity);
			if(monitorLogger!=null&&monitorLogger.isInfoEnabled()){
				monitorLogger.info("cache, module : {},{}", module.getId(),entity);
			}
		}
		return true;
	}

	public void load(){
		// Keys 256 and above are phase|type routes; 65 and 66 are remelt routes of the form
		// 64|type.
		getMapModule().put(257, CommunicateHelper.getMTPModuleId());
		getMapModule().put(258, CommunicateHelper.getRPTPModuleId());
		getMapModule().put(260, CommunicateHelper.getRPTPModuleId());
		getMapModule().put(264, CommunicateHelper.getMOPModuleId());
		getMapModule().put(65, CommunicateHelper.getMTPModuleId());
		getMapModule().put(66, CommunicateHelper.getMTPModuleId());
		}

	/**
	 * 命令接口，使更改生效
	 * @param cmdParam
	 */
	public void add(String cmdParam){
		// For "MODULEID=5,..." only the first token is read: split on "=" gives "5", parsed as a
		// short. Non-numeric values or values above 32767 throw NumberFormatException. Prefixes
		// are matched case-insensitively.
		String[] param =cmdParam.split(splitParameter);
		if(param!=null){
			int moduleID=-1;
			if(param[0].toUpperCase().startsWith("MODULEID")){
				String[] id=param[0].split(splitExpression);
				if(id.length>1)moduleID=Short.parseShort(id[1]);

			}

			if(moduleID>0){
				// A MODULEID command ends here after registering the id.
				mapModuleAll.put(moduleID, moduleID);
				return ;
			}

			String mDefinition=null;
			if(param[0].toUpperCase().startsWith("MODULEDEFINITION")){
				String[] type=param[0].split(splitExpression);
				if(type.length>1)mDefinition=type[1];
			}
		}
	}

	public void remove(String cmdParam){
		//REMOVE MODULEID=1,
		//REMOVE MODULEDEFINITION=DD,
		String[] param =cmdParam.split(splitParameter);
		if(param!=null){
			short moduleID=-1;
			if(param[0].toUpperCase().startsWith("MODULEID")){
				String[] id=param[0].split(splitExpression);
				if(id.length>1)moduleID=Short.parseShort(id[1]);
			}
			if(moduleID>0){
				Iterator<Map.Entry<Integer,Integer>> iterator=mapModule.entrySet().iterator();
				while(iterator.hasNext()){
					Map.Entry<Integer,Integer> entry=iterator.next();
					// The Integer is unboxed, so this compares numbers, not references.
					if(entry.getValue()==moduleID){
						mapModuleAll.remove(entry.getKey());
					}
				}
				// The cast is needed because the keys are Integer; a boxed Short would never equal
				// them and nothing would be removed.
				mapModuleAll.remove((int)moduleID);
				return ;
			}

			String mDefinition=null;
			if(param[0].toUpperCase().startsWith("MODULEDEFINITION")){
				String[] type=param[0].split(splitExpression);
				if(type.length>1)mDefinition=type[1];
			}
			if(mDefinition!=null){
				Iterator<Map.Entry<Integer,Integer>> iterator=mapModule.entrySet().iterator();
				if(iterator.hasNext()){
					Map.Entry<Integer,Integer> entry=iterator.next();
					if(entry.getValue()==moduleID){
						mapModuleAll.remove(entry.getKey());
					}
					return ;
				}
			}
		}
	}
	@Override
	public void recoverCache(String cmdParam){
			//RECOVERCACHE MODULEID=1,
			//RECOVERCACHE MODULEDEFINITION=DD,
		ConcurrentHashMap<Integer,Integer> hashMap =new ConcurrentHashMap<Integer, Integer>();
		String[] param =cmdParam.split(splitParameter);
		// An empty command splits to a single "", so it falls through to recoverCacheAll.
		if(param!=null&&param.length>=1&&!param[0].equals("")){

			int moduleID=-1;
			if(param[0].toUpperCase().startsWith("MODULEID")){
				String[] id=param[0].split(splitExpression);
				if(id.length>1)moduleID=Short.parseShort(id[1]);
			}
			if(moduleID>0){
				getMapModuleAll().put(moduleID,moduleID);
				hashMap.put(moduleID, moduleID);
			}
			String mDefinition=null;
			if(param[0].toUpperCase().startsWith("MODULEDEFINITION")){
				String[] type=param[0].split(splitExpression);
				if(type.length>1)mDefinition=type[1];
			}
			// MODULEDEFINITION recovers every registered id, whatever definition value follows
			// "=".
			if(mDefinition!=null){
				for(Map.Entry<Integer, Integer> entry:mapModuleAll.entrySet()){
					moduleID=entry.getValue();
					hashMap.put(moduleID, moduleID);
				}
			}
			recoverCache(hashMap);
		}else{
			recoverCacheAll();
		}
	}

	public void recoverCacheAll(){
		try {
			List<Short> moduleIDs =CommunicateHelper.queryAllModuleIDs();
			// An empty list returns without adding the fixed routes or starting a task.
			if(moduleIDs.size()==0)return ;
			Iterator<Short> iterator =moduleIDs.iterator();
			while (iterator.hasNext()) {
				Short moduleID = iterator.next();
				mapModuleAll.put((int)moduleID, (int)moduleID);
			}
			mapModuleAll.put(257, CommunicateHelper.getMTPModuleId());
			mapModuleAll.put(258, CommunicateHelper.getRPTPModuleId());
			mapModuleAll.put(260, CommunicateHelper.getRPTPModuleId());
			mapModuleAll.put(264, CommunicateHelper.getMOPModuleId());
			mapModuleAll.put(65, CommunicateHelper.getMTPModuleId());
			mapModuleAll.put(66, CommunicateHelper.getMTPModuleId());
			// The shared mapModuleAll itself is handed to the task, so later add or remove
			// commands change the map the task sees.
			recoverCache(mapModuleAll);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String view(){
		StringBuffer sb=new StringBuffer(10);
		sb.append("RegisterModule:\n");
		for(Map.Entry<Integer, Integer> entry:mapModuleAll.entrySet())sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
		sb.append("Id2module:\n");
		for(Short id:CommunicateHelper.queryAllModuleIDs())sb.append(id).append("\n");
		sb.append("Phase2module:\n");
		// The high byte separates the two groups: 257 & 0xFF00 = 256 is listed under Phase2module,
		// while 65 & 0xFF00 = 0 goes under Mark2module.
		for(Map.Entry<Integer, Integer> entry:mapModule.entrySet())if((entry.getKey()&0xFF00)!=0)sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
		sb.append("Mark2module:\n");
		for(Map.Entry<Integer, Integer> entry:mapModule.entrySet())if((entry.getKey()&0xFF00)==0)sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
		return sb.toString();
	}

	/**
	 * Synchronization covers only creating and starting the thread. Each call starts a new
	 * ReconstructCacheTask thread and returns true at once, without waiting for it.
	 */
	private synchronized boolean recoverCache(ConcurrentHashMap<Integer,Integer> mapModuleAll){
		ReconstructCacheTask rct=new ReconstructCacheTask(busImpl,getEntityFactory(),mapModuleAll);
		Thread thread=new Thread(rct);
		thread.start();
		return true;
	}
}
