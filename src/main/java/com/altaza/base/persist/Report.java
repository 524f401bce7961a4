/*
 * Status-report entity of type 4. Its non-transient fields are what AbstractEntity.dataArray
 * serializes as the record's data, so adding, removing or retyping a field changes the stored
 * form. Fields that have no setter here get values only through that deserialization.
 * DefaultFactory creates a Report for any flag whose low four bits are 4.
 */
package com.altaza.base.persist;

/**
 * 状态报告，类型 4
 */
public class Report extends AbstractEntity {
	/**
	 * Changing this value makes Report records already stored unreadable: deserialization fails
	 * and dataArray throws IllegalArgumentException.
	 */
	private static final long serialVersionUID = 1L;
	public static final int TYPE = 4;
	/** 来源编号 */
	private long clientSeq;
	/** 云讯达编号 */
	private long sysSeq;
	/** 客户端编号 */
	private int clientID;
	/** 消息内容 */
	private String cont;
	/** 网关编号 */
	private int gatewayID;
	/** 运营商编号 */
	private byte operatorID;
	/** 分条总数 */
	private byte pkTotal;
	/** 分条序号 */
	private byte pkNumber;
	/** 自定义 */
	private String custom;
	/** 应答状态 */
	private byte respStatus;
	/** 应答错误码 */
	private String respErrorCode;
	/** 错误码 */
	private String errorCode;
	/** 号码 */
	private String mobile;
	/** 报告状态 */
	private byte reportStatus;
	/** 报告接收时间 */
	private long reportRecvTime;
	/** 消息格式 */
	private byte msgfmt;

	public Report() {
		// A new Report's flag is 0x100|4 = 0x104.
		flag(PHASE_NEW | TYPE);
	}

	public long getClientSeq() {
		return clientSeq;
	}

	public void setClientSeq(long clientSeq) {
		this.clientSeq = clientSeq;
	}

	public long getSysSeq() {
		return sysSeq;
	}

	public void setSysSeq(long sysSeq) {
		this.sysSeq = sysSeq;
	}

	public int getClientID() {
		return clientID;
	}

	public void setClientID(int clientID) {
		this.clientID = clientID;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	public int getGatewayID() {
		return gatewayID;
	}

	public void setGatewayID(int gatewayID) {
		this.gatewayID = gatewayID;
	}

	public byte getOperatorID() {
		return operatorID;
	}

	/**
	 * pkTotal and pkNumber are single bytes, so each holds a value from -128 to 127.
	 */
	public byte getPkTotal() {
		return pkTotal;
	}

	public void setPkTotal(byte pkTotal) {
		this.pkTotal = pkTotal;
	}

	public byte getPkNumber() {
		return pkNumber;
	}

	public void setPkNumber(byte pkNumber) {
		this.pkNumber = pkNumber;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public byte getRespStatus() {
		return respStatus;
	}

	public String getRespErrorCode() {
		return respErrorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setReportStatus(byte reportStatus) {
		this.reportStatus = reportStatus;
	}

	public void setReportRecvTime(long reportRecvTime) {
		this.reportRecvTime = reportRecvTime;
	}

	public void setMsgfmt(byte msgfmt) {
		this.msgfmt = msgfmt;
	}
}
