/*
 * Expandable list adapter with one group per Section and that section's experts as its children.
 * The constructor builds one ExpertListAdapter per section in the same order, so a group position
 * indexes both lists; child counts, items and row views are delegated to those adapters. Clicking
 * a child row puts the expert into a parameter map and opens ExpertDetialActivity through the
 * hosting ExpertActivity's setBundle and RedirectActivity.go.
 */
package com.zalveno.sdfy.expert.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.util.PhoneService;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.expert.activity.ExpertActivity;
import com.zalveno.sdfy.expert.activity.ExpertDetialActivity;
import com.zalveno.sdfy.expert.model.Expert;
import com.zalveno.sdfy.expert.model.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家分组：组为科室，子项为该科室的专家（行由 ExpertListAdapter 绘制），点击子项进入专家详情
 */
public class ExpectTypeAdapter extends BaseExpandableListAdapter {

	private ExpertActivity activity;
	private List<Section> sections;
	/**
	 * Parallel to sections: adapters.get(i) serves section i.
	 */
	private List<ExpertListAdapter> adapters = new ArrayList<ExpertListAdapter>();

	public ExpectTypeAdapter(ExpertActivity activity, List<Section> sections) {
		this.activity = activity;
		this.sections = sections;
		for (Section section : sections) {
			// A section without an expert list gets an empty one, so its group shows zero children
			// instead of failing.
			List<Expert> experts = section.getExpert() == null ? new ArrayList<Expert>() : section.getExpert();
			adapters.add(new ExpertListAdapter(activity, experts, section.getKsmc()));
		}
	}

	@Override
	public int getGroupCount() {
		return sections.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return adapters.get(groupPosition).getCount();
	}

	@Override
	public Section getGroup(int groupPosition) {
		return sections.get(groupPosition);
	}

	@Override
	public Expert getChild(int groupPosition, int childPosition) {
		return adapters.get(groupPosition).getItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so ids are not kept when the data
		// changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows are inflated only when no convertView is offered, and the section name is
		// rebound on each call.
		if (convertView == null) {
			convertView = PhoneService.getLayoutInflaterService(activity).inflate(R.layout.expect_type_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.expect_type_name)).setText(getGroup(groupPosition).getKsmc());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The row comes from that section's ExpertListAdapter, which receives convertView for
		// reuse.
		View view = adapters.get(groupPosition).getView(childPosition, convertView, parent);
		final Expert expert = getChild(groupPosition, childPosition);
		// The listener is replaced on each bind, so a recycled row opens the expert it currently
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map carries ExpertActivity.class under classType, the expert under key_1 and
				// "1" under key_3.
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("com.zalveno.sdfy.common.model.constant.classType", ExpertActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.key_1", expert);
				param.put("com.zalveno.sdfy.common.model.constant.key_3", "1");
				RedirectActivity.go(activity, activity.setBundle(new Intent(activity, ExpertDetialActivity.class), param));
			}
		});
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
