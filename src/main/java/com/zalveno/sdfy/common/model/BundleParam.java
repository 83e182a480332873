/*
 * Serializable holder of a HashMap for passing parameters between screens; convert merges a map
 * into it and returns this so calls can be chained.
 */
package com.zalveno.sdfy.common.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面间传递的参数集合
 */
public class BundleParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, Object> map = new HashMap<String, Object>();

	public BundleParam convert(Map<String, Object> param) {
		// A null map is ignored, and a duplicate key takes the incoming value.
		if (param != null)
			map.putAll(param);
		return this;
	}

	public Map<String, Object> getMap() {
		return map;
	}
}
