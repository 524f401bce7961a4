package com.altaza.base;

/**
 * 数据网关内核
 */
public interface IHub {

	IEntity read(long sid, boolean readfile);

	/**
	 * 把存储中的实体重新推送给模块
	 * @param cmdParam MODULEID=n、MODULEDEFINITION=x，空串为全部模块
	 */
	void recoverCache(String cmdParam);

	/**
	 * 把实体推送给处理它的模块
	 * @return 找不到模块时为 false
	 */
	boolean cache(IEntity ent, boolean cache);

	/**
	 * 修改已存实体的访问者
	 */
	interface HubVisitor {

		void full(IEntity ent, int flag);
	}
}
