/*
 * MO entity of type 8 that has only getters. Its fields get their values when
 * AbstractEntity.dataArray copies them by reflection from serialized data, and since they are
 * non-transient, they are what that data holds.
 */
package com.altaza.base.persist;

/**
 * MO 上行短信，类型 8
 */
public class Deliver extends AbstractEntity {
	/**
	 * Keep this value unchanged. A different value makes Java serialization reject records already
	 * stored, and dataArray then throws IllegalArgumentException.
	 */
	private static final long serialVersionUID = 1L;
	public static final int TYPE = 8;
	/** 云讯达编号 */
	private long sysSeq;
	/** 客户端编号 */
	private int clientID;
	/** 接收时间 */
	private long recvTime;
	/** linkid */
	private String linkID;
	/** 消息内容 */
	private String cont;
	/** 产品编号 */
	private int productID;
	/** 网关编号 */
	private int gatewayID;
	/** 运营商编号 */
	private byte operatorID;
	/** 服务代码 */
	private String serviceCode;
	/** 省编号 */
	private int provinceID;
	/** 市编号 */
	private int cityID;
	/** 县编号 */
	private int countyID;
	/** 长号码 */
	private String longCode;
	/** 号码 */
	private String mobile;

	public Deliver() {
		// The flag starts at PHASE_NEW|TYPE = 0x108.
		flag(PHASE_NEW | TYPE);
	}

	public long getSysSeq() {
		return sysSeq;
	}

	public int getClientID() {
		return clientID;
	}

	public long getRecvTime() {
		return recvTime;
	}

	public String getLinkID() {
		return linkID;
	}

	public String getCont() {
		return cont;
	}

	public int getProductID() {
		return productID;
	}

	public int getGatewayID() {
		return gatewayID;
	}

	public byte getOperatorID() {
		return operatorID;
	}

	public String getServiceCode() {
		return serviceCode;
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

	public String getMobile() {
		return mobile;
	}
}
