/*
 * Base class for request parameter objects. Subclasses add object-typed fields, and fields()
 * gathers the non-static, non-synthetic, non-primitive fields of the whole class chain. toMap
 * copies the non-null ones by field name, and clear sets those same fields to null.
 */
package com.zalveno.sdfy.common.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数基类：每个非空字段以字段名为参数名发送
 */
public class BaseParam {

	private String act;
	private String json;
	private String id;

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Field field : fields()) {
			try {
				Object value = field.get(this);
				// Null fields are left out of the map, so a cleared or unset parameter produces no
				// entry.
				if (value != null)
					map.put(field.getName(), value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	// 清空所有参数
	public void clear() {
		for (Field field : fields()) {
			try {
				field.set(this, null);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks from the runtime class up to, but not including, Object, listing subclass fields
	 * before BaseParam's. Primitives are skipped because setting them to null in clear would throw
	 * IllegalArgumentException.
	 */
	private java.util.List<Field> fields() {
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !field.getType().isPrimitive()) {
					// setAccessible is needed because the fields are private, including those
					// declared in subclasses.
					field.setAccessible(true);
					list.add(field);
				}
			}
		}
		return list;
	}
}
