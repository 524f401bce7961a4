/*
 * MT submission entity of type 1. Its non-transient fields form the record's data through
 * AbstractEntity's Java serialization. Resp extends Submit and copies these fields from the Submit
 * it answers, so changing a field here also changes Resp's stored form. Few fields have setters;
 * the rest get their values through deserialization.
 */
package com.altaza.base.persist;

/**
 * MT 短信提交，类型 1
 */
public class Submit extends AbstractEntity {
	/**
	 * Changing this value makes stored Submit records fail to deserialize, and stored Resp records
	 * too, because Resp inherits from Submit.
	 */
	private static final long serialVersionUID = 1L;
	public static final int TYPE = 1;
	/** 来源编号 */
	private long clientSeq;
	/** 云讯达编号 */
	private long sysSeq;
	/** 客户端编号 */
	private int clientID;
	/** 优先级 */
	private byte prior;
	/** 号码，多个以逗号分隔 */
	private String mobile;
	/** 消息格式 */
	private byte msgFmt;
	/** 过期时间 */
	private long overTime;
	/** 接收时间 */
	private long recvTime;
	/** 选项 */
	private int options;
	/** linkid */
	private String linkID;
	/** 消息类型 */
	private byte msgType;
	/** 消息内容 */
	private String cont;
	/** 签名 */
	private String sign;
	/** 标题 */
	private String title;
	/** 个性化 */
	private byte individual;
	/** 产品编号 */
	private int productID;
	/** 网关编号 */
	private int gatewayID;
	/** 运营商编号 */
	private byte operatorID;
	/** 服务代码编号 */
	private int serviceCodeID;
	/** 服务代码 */
	private String serviceCode;
	/** 计费类型 */
	private byte feeType;
	/** 资费 */
	private int feeValue;
	/** 省编号 */
	private int provinceID;
	/** 市编号 */
	private int cityID;
	/** 县编号 */
	private int countyID;
	/** 长号码 */
	private String longCode;
	/** 分条总数 */
	private byte pkTotal;
	/** 分条序号 */
	private byte pkNumber;
	/** 自定义 */
	private String custom;
	/** 发送次数 */
	private int sendCount;
	/** 发送时间 */
	private long sendTime;
	/** 发送组编号 */
	private long sendGroupId;

	public Submit() {
		// A new Submit's flag is 0x100|1 = 0x101.
		flag(PHASE_NEW | TYPE);
	}

	public Submit(long sid) {
		this();
		sid(sid);
	}

	/**
	 * @return 号码个数
	 */
	public int splitCount() {
		// Counts non-blank numbers. For "a,,b, ", split gives a, an empty string, b and a space;
		// only a and b survive the trim check, so the result is 2. A null mobile gives 0.
		int count = 0;
		if (mobile != null) {
			for (String number : mobile.split(",")) {
				if (number.trim().length() > 0) {
					count++;
				}
			}
		}
		return count;
	}

	public long getClientSeq() {
		return clientSeq;
	}

	public long getSysSeq() {
		return sysSeq;
	}

	public int getClientID() {
		return clientID;
	}

	public void setClientID(int clientID) {
		this.clientID = clientID;
	}

	public byte getPrior() {
		return prior;
	}

	/**
	 * Returns the raw comma-separated string; Resp.getMobile returns the same string.
	 */
	public String getMobileAll() {
		return mobile;
	}

	/**
	 * The string is stored as given, and splitCount parses it only when called.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public byte getMsgFmt() {
		return msgFmt;
	}

	public long getOverTime() {
		return overTime;
	}

	public long getRecvTime() {
		return recvTime;
	}

	public int getOptions() {
		return options;
	}

	public String getLinkID() {
		return linkID;
	}

	public byte getMsgType() {
		return msgType;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	public String getSign() {
		return sign;
	}

	public String getTitle() {
		return title;
	}

	public byte getIndividual() {
		return individual;
	}

	public int getProductID() {
		return productID;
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

	public int getServiceCodeID() {
		return serviceCodeID;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public byte getFeeType() {
		return feeType;
	}

	public int getFeeValue() {
		return feeValue;
	}

	public int getProvinceID() {
		return provinceID;
	}

	public int getCityID() {
		return cityID;
	}

	public int getCountyID() {
		return countyID;
	}

	public String getLongCode() {
		return longCode;
	}

	public byte getPkTotal() {
		return pkTotal;
	}

	public byte getPkNumber() {
		return pkNumber;
	}

	public String getCustom() {
		return custom;
	}

	public int getSendCount() {
		return sendCount;
	}

	public long getSendTime() {
		return sendTime;
	}

	public long getSendGroupId() {
		return sendGroupId;
	}
}
