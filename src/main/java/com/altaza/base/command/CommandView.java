/*
 * Names the hub's KPI counters: per-type totals, per-type enter, save, accept and discard counts,
 * and hub speed.
 */
package com.altaza.base.command;

/**
 * hub 统计指标
 */
public enum CommandView {
	SUBMIT_COUNT, RESP_COUNT, REPORT_COUNT, DELIVER_COUNT,
	ENTER_SUBMIT, SAVE_SUBMIT, ACCEPT_SUBMIT, DISCARD_SUBMIT,
	ENTER_RESP, SAVE_RESP, ACCEPT_RESP, DISCARD_RESP,
	ENTER_REPORT, SAVE_REPORT, ACCEPT_REPORT, DISCARD_REPORT,
	ENTER_DELIVER, SAVE_DELIVER, ACCEPT_DELIVER, DISCARD_DELIVER,
	HUB_SPEED;

	/**
	 * @return 指标在 KPI 结果中的键，如 submit_count
	 */
	public String getKey() {
		// For example, ENTER_SUBMIT gives enter_submit.
		return name().toLowerCase();
	}
}
