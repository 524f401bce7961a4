/*
 * Keeps a static, process-wide registry of modules keyed by id, plus a single clumped module for
 * reaching modules in other processes. The MT, report and MO ids are fixed constants. HubMain
 * fills the registry at startup, and getModuleById throws instead of returning null when an id is
 * absent.
 */
package com.altaza.base;

import com.altaza.framework.base.IModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块注册表：本进程的模块按 id 查找，其他进程的模块经 clumped 模块到达
 */
public class CommunicateHelper {
	/** MT 处理模块 */
	private static final int MTP_MODULE_ID = 1;
	/** 状态报告处理模块 */
	private static final int RPTP_MODULE_ID = 2;
	/** MO 处理模块 */
	private static final int MOP_MODULE_ID = 3;

	/**
	 * A concurrent map lets registration and lookups come from different threads.
	 */
	private static final Map<Integer, IModule> modules = new ConcurrentHashMap<Integer, IModule>();
	private static volatile IModule clumpedModule;

	/**
	 * 注册本进程的模块，同 id 的模块被替换
	 */
	public static void register(IModule module) {
		modules.put(module.getId(), module);
	}

	public static void setClumpedModule(IModule module) {
		clumpedModule = module;
	}

	public static boolean isLocalModule(int id) {
		return modules.containsKey(id);
	}

	public static IModule getModuleById(int id) throws Exception {
		IModule module = modules.get(id);
		if (module == null) {
			throw new Exception("模块不存在：moduleId=" + id);
		}
		return module;
	}

	/**
	 * @return 到达其他进程模块的模块
	 */
	public static IModule getClumpedModule() {
		return clumpedModule;
	}

	public static int getMTPModuleId() {
		return MTP_MODULE_ID;
	}

	public static int getRPTPModuleId() {
		return RPTP_MODULE_ID;
	}

	public static int getMOPModuleId() {
		return MOP_MODULE_ID;
	}

	/**
	 * @return 本进程注册的模块 id
	 */
	public static List<Short> queryAllModuleIDs() {
		List<Short> ids = new ArrayList<Short>();
		for (Integer id : modules.keySet()) {
			// Ids are narrowed to short, so an id above 32767 wraps around: 40000 becomes -25536.
			ids.add(id.shortValue());
		}
		return ids;
	}
}
