/*
 * Second-pane copy of DepartmentTypeFragment. A tap on a department type marks that row as
 * selected and swaps the department-name list's contents for the nodes mapped to that type. The
 * data comes from initChild, and taps are ignored until it has run. The list's adapter must be a
 * DepartmentTypeAdapter, which the click handler relies on.
 */
package com.zalveno.sdfy.register.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.register.adapter.DepartmentNameAdapter;
import com.zalveno.sdfy.register.adapter.DepartmentTypeAdapter;
import com.zalveno.sdfy.register.model.CHildNode;

import java.util.List;
import java.util.Map;

public class DepartmentTypeRightFragment extends SuperFragment implements
		AdapterView.OnItemClickListener {

	private CustomListView listview;
	private Map<String, List<CHildNode>> map;
	private DepartmentNameAdapter nameAdapter;
	private List<CHildNode> childNodes;

	/**
	 * Supplies the map, name adapter and shared node list that onItemClick changes; call it before
	 * taps are expected.
	 */
	public void initChild(Map<String, List<CHildNode>> map,
			DepartmentNameAdapter nameAdapter, List<CHildNode> childNodes) {
		this.map = map;
		this.nameAdapter = nameAdapter;
		this.childNodes = childNodes;
	}

	public CustomListView getCustomListView() {
		return listview;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customlistview;
	}

	@Override
	protected void initView(View view) {
		listview = (CustomListView) view.findViewById(R.id.customlistview);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// With no map yet, the tap is ignored and nothing is highlighted.
		if (map == null)
			return;
		// The type name shown in the tapped row selects the nodes, so the map must contain every
		// displayed name.
		TextView tv = (TextView) view.findViewById(R.id.department_type_name);
		String typeName = tv.getText().toString();

		DepartmentTypeAdapter dtAdapter = (DepartmentTypeAdapter) listview
				.getAdapter();
		dtAdapter.setSelection(position);
		dtAdapter.notifyDataSetChanged();
		// Clearing and refilling keeps the same list object shared with the name side; nameAdapter
		// is then notified to redraw it.
		childNodes.clear();
		childNodes.addAll(map.get(typeName));
		nameAdapter.notifyDataSetChanged();
	}
}
