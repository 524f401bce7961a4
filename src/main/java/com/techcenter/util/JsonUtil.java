/*
 * Turns any object into JSON through one shared Gson instance.
 */
package com.techcenter.util;

import com.google.gson.Gson;

/**
 * JSON 转换
 */
public class JsonUtil {
	private static final Gson gson = new Gson();

	public static String convert2Json(Object obj) {
		return gson.toJson(obj);
	}
}
