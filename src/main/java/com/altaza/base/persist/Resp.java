/*
 * MT response entity of type 2. It is built from the Submit it answers and carries all of that
 * Submit's fields as well as its own.
 */
package com.altaza.base.persist;

/**
 * MT 提交的应答，类型 2；带有所应答 Submit 的字段
 */
public class Resp extends Submit {
	private static final long serialVersionUID = 1L;
	public static final int TYPE = 2;
	/** 所应答 Submit 的 sid */
	private long submitSid;
	/** 应答接收时间 */
	private long respRecvTime;
	/** 应答状态 */
	private byte respStatus;

	public Resp() {
		flag(PHASE_NEW | TYPE);
	}

	public Resp(long sid, Submit submit) {
		this();
		sid(sid);
		// Only fields declared in Submit are copied, so this Resp keeps its own sid and its flag
		// of 0x102. submitSid links back to the Submit.
		copyFields(submit, Submit.class);
		submitSid = submit.sid();
	}

	public long getSubmitSid() {
		return submitSid;
	}

	public String getMobile() {
		return getMobileAll();
	}

	public long getRespRecvTime() {
		return respRecvTime;
	}

	public void setRespRecvTime(long respRecvTime) {
		this.respRecvTime = respRecvTime;
	}

	public byte getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(byte respStatus) {
		this.respStatus = respStatus;
	}
}
