/*
 * One name, key and value row of a view result. toString prints it as name(key)=value, and any
 * part left unset prints as null.
 */
package com.altaza.common.common.model;

/**
 * 查看结果的一行：名称、键、值
 */
public class ViewObject {
	private String name;
	private String key;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "(" + key + ")=" + value;
	}
}
