package com.zalveno.sdfy.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonTool {
	
	private static Gson gson = new Gson();

	/**
	 * 描述：json转成对象，泛型，泛型类
	 * 
	 * @param json,String
	 * @param token,TypeToken
	 * @param <T>
	 *            ,对象类型
	 * @return T 对象
	 */
	public static <T> T fromJson(String json, TypeToken<T> token) {
		T t = null;
		try {
			t = gson.fromJson(json, token.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 描述：josn转成对象
	 * 
	 * @param <T>
	 * @param json
	 *            ，String
	 * @param cls
	 *            ，class对象
	 * @return T，对象
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		T t = null;
		try {
			t = gson.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * 描述：对象转json字符串
	 * @param object ，对象
	 * @return 返回json字符串
	 */
	public static String toString(Object object) {
		String json = null;
		try {
			json = gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
