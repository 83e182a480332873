/*
 * Works like DepartmentNameFragment for the second pane: a white list of department nodes without
 * dividers, where a tap sends the chosen node to SectionActivity. The host must set a
 * DepartmentNameAdapter on the list from getCustomListView, because the click handler casts to it.
 * The branch value sent under key_2 is "1", which SectionActivity reads as its branch and puts
 * into its expert request.
 */
package com.zalveno.sdfy.register.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.register.activity.DepartChooseActivity;
import com.zalveno.sdfy.register.activity.SectionActivity;
import com.zalveno.sdfy.register.adapter.DepartmentNameAdapter;
import com.zalveno.sdfy.register.model.CHildNode;

public class DepartmentNameRightFragment extends SuperFragment implements
		AdapterView.OnItemClickListener {

	private CustomListView listview;
	private FragmentActivity fa;

	public CustomListView getCustomListView() {
		return listview;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for the Intent and AnimationTool; attaching to a host that is not a
		// FragmentActivity throws ClassCastException here.
		fa = (FragmentActivity) activity;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customlistview;
	}

	@Override
	protected void initView(View view) {
		listview = (CustomListView) view.findViewById(R.id.customlistview);
		listview.setBackgroundColor(Color.WHITE);
		listview.setDivider(null);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the tapped node from the list's adapter, which the host must have set.
		final CHildNode chnode = ((DepartmentNameAdapter) listview.getAdapter()).getItem(position);

		intent = new Intent(fa, SectionActivity.class);
		param.put("com.zalveno.sdfy.common.model.constant.classType", DepartChooseActivity.class);
		param.put("com.zalveno.sdfy.common.model.constant.key_1", chnode);
		// This pane's branch; the other name fragment sends "2" for the same key.
		param.put("com.zalveno.sdfy.common.model.constant.key_2", "1");
		startActivity(setBundle(param));
		AnimationTool.enter(fa);
		
	}
}
