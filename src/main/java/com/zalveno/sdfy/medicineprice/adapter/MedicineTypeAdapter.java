/*
 * Group order is fixed at construction from the LinkedHashMap's key order, and every child lookup
 * goes back through that key into the map, so the map must not gain or lose keys afterwards. Each
 * child view carries a click listener that puts the MedicalType and a target activity class into a
 * map, which the host's setBundle attaches to an Intent for MedicialListActivity before
 * RedirectActivity.go is called.
 */
package com.zalveno.sdfy.medicineprice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.PhoneService;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.medicineprice.activity.MedicalPriceActivity;
import com.zalveno.sdfy.medicineprice.activity.MedicialListActivity;
import com.zalveno.sdfy.medicineprice.model.MedicalType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 药品分类Adapter：组为分类名，子项为小类；点击小类打开该类药品列表
 */
public class MedicineTypeAdapter extends BaseExpandableListAdapter {

	private SuperActionBarActivity activity;
	private List<String> groups;
	private LinkedHashMap<String, List<MedicalType>> map;
	private LayoutInflater mInflater;

	public MedicineTypeAdapter(Context context, LinkedHashMap<String, List<MedicalType>> map) {
		// The cast means only a SuperActionBarActivity may be passed as context; any other context
		// throws ClassCastException here.
		this.activity = (SuperActionBarActivity) context;
		this.map = map;
		// Copying the keys keeps insertion order, so group positions match the order the map was
		// filled in.
		this.groups = new ArrayList<String>(map.keySet());
		mInflater = PhoneService.getLayoutInflaterService(context);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A key mapped to null makes this throw, so each group needs at least an empty list.
		return map.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return map.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups: the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.medicine_type_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.medicine_group_name)).setText(groups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.medicine_type_child, parent, false);
		}
		final MedicalType type = (MedicalType) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.medicine_child_name)).setText(type.getName());
		// A new listener is set on every bind, so a recycled row always opens the type it now
		// shows, captured in the final local.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> param = new HashMap<String, Object>();
				// The receiving side must match these string keys exactly; classType carries
				// MedicalPriceActivity.class and key_1 the Serializable MedicalType.
				param.put("com.zalveno.sdfy.common.model.constant.classType", MedicalPriceActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.key_1", type);
				RedirectActivity.go(activity, activity.setBundle(new Intent(activity, MedicialListActivity.class), param));
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
