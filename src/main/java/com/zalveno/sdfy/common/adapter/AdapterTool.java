/*
 * Turns a list of model objects into a SimpleAdapter. Each object is flattened into a field map by
 * Tools.toMap, and the fields named in from become display strings, optionally prefixed with a
 * string resource. SimpleAdapter then binds them to the views in to.
 */
package com.zalveno.sdfy.common.adapter;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.zalveno.sdfy.common.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterTool {

	/**
	 * 以实体类中from所列字段填充to所列控件，stringId[i]为第i个字段的前缀文字
	 */
	public static <T> ListAdapter getSimpleAdapter(Context context, List<T> list, int resource, String[] from,
			int[] to, int[] stringId) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (T item : list) {
			HashMap<String, Object> fields = Tools.toMap(item);
			Map<String, Object> row = new HashMap<String, Object>();
			for (int i = 0; i < from.length; i++) {
				Object value = fields.get(from[i]);
				// A missing or null field shows as an empty string rather than the text "null".
				String text = value == null ? "" : value.toString();
				// Prefixes pair by position, so stringId[i] goes with from[i]; a null or shorter
				// stringId leaves the remaining fields unprefixed.
				if (stringId != null && i < stringId.length)
					text = context.getString(stringId[i]) + text;
				row.put(from[i], text);
			}
			data.add(row);
		}
		return new SimpleAdapter(context, data, resource, from, to);
	}
}
