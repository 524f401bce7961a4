/*
 * A startup hook whose start asks the injected hub to recover cached data, passing an empty
 * parameter; init does nothing.
 */
package com.altaza.hub;

import com.altaza.base.IHub;
import com.altaza.framework.base.BaseFunction;

public class ReloadFunction extends BaseFunction {
	private IHub hub;

	@Override
	public void init() throws Exception {
	}

	@Override
	public void start() throws Exception {
		hub.recoverCache("");		// 恢复cache中的数据
	}

	public void setHub(IHub hub) {
		this.hub = hub;
	}

	public IHub getHub() {
		return hub;
	}
}
