/*
 * Shows the Content list passed from the previous screen as an expandable list. Each non-null
 * Content becomes one group keyed "name(jc)", whose value is that Content's result. The group's
 * only child is the Content itself. A LinkedHashMap keeps groups in input order. Expanding a group
 * passes its position to CollapseGroupTool.
 */
package com.zalveno.sdfy.inspect.activity;

import android.widget.ExpandableListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.CollapseGroupTool;
import com.zalveno.sdfy.inspect.adapter.InspectDeatialAdapter;
import com.zalveno.sdfy.inspect.model.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InspectDetailActivity extends SuperActionBarActivity implements ExpandableListView.OnGroupExpandListener{
	private ExpandableListView expandableListView;
	private List<Content> contents;
	private Content content;
	private InspectDeatialAdapter adapter;
	private List<Content> child ;
	private Map<String, List<Content>> childs;
	private LinkedHashMap<String, String> groups;

	@Override
	public int getLayoutId() {
		return R.layout.inspectdetail;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);
		title.setText(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());
		contents = (List<Content>) map.get("com.zalveno.sdfy.common.model.constant.key_2");
		expandableListView = (ExpandableListView) findViewById(R.id.check_detail);
		expandableListView.setGroupIndicator(null);// 去掉默认带的箭头
		expandableListView.setOnGroupExpandListener(this);
		// With no content list, no adapter is set and the list stays empty.
		if (contents != null) {
			groups= new LinkedHashMap<>();
			childs = new HashMap<String, List<Content>>();
			for (int i = 0; i < contents.size(); i++) {
				content = contents.get(i);
				if (content != null) {
					child=new ArrayList<>();
					child.add(content);
					// Keys that repeat overwrite earlier ones in both maps. Two items with name
					// "A" and jc "x" both map to "A(x)", and only the later one is shown.
					groups.put(content.getName()+"("+content.getJc()+")", content.getResult());
					childs.put(content.getName()+"("+content.getJc()+")", child);
				}
			}
			adapter = new InspectDeatialAdapter(this, groups, childs);
			expandableListView.setAdapter(adapter);
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		CollapseGroupTool.CollapseGroup(expandableListView, groupPosition);
	}
}
