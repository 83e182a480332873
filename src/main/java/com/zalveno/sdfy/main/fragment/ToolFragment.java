/*
 * Lists three tool rows, drug prices, service prices and a map, each with title, description and
 * icon, and opens the matching screen on a tap. onAttach keeps the host activity. initView uses it
 * to build the SimpleAdapter, and onItemClick uses it to create the Intent, start it with
 * TabActivity in the param map and then call AnimationTool.enter.
 */
package com.zalveno.sdfy.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.map.activity.MapActivity;
import com.zalveno.sdfy.medicineprice.activity.MedicalPriceActivity;
import com.zalveno.sdfy.serviceprice.activity.ServiceChooseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolFragment extends SuperFragment implements
		AdapterView.OnItemClickListener {

	private FragmentActivity fa;
	private CustomListView listView = null;
	private int[] titles = { R.string.price_display, R.string.service_display,
			R.string.map_display };
	private int[] descs = { R.string.price_describe,
			R.string.service_describe, R.string.map_display };
	private int[] logos = { R.drawable.tool_drug_bulletin,
			R.drawable.tool_service_price, R.drawable.tool_map };
	/**
	 * Number of rows built; titles, descs and logos must each hold at least this many entries.
	 */
	private static final int ARRAY_LENGTH = 3;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the context for the adapter, the intents and the animation call.
		fa = (FragmentActivity) activity;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customlistview;
	}

	@Override
	protected void initView(View view) {
		listView = (CustomListView) view.findViewById(R.id.customlistview);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < ARRAY_LENGTH; i++) {
			map = new HashMap<String, Object>();
			map.put("title", getString(titles[i]));
			map.put("desc", getString(descs[i]));
			map.put("logo", logos[i]);

			listItems.add(map);
		}
		// Each map's keys bind in order to the title text, description text and logo image of
		// tool_item; the int under logo is set as an image resource.
		SimpleAdapter sa = new SimpleAdapter(fa, listItems,
				R.layout.tool_item, new String[] { "title", "desc", "logo" },
				new int[] { R.id.tv_title, R.id.tv_desc, R.id.iv_logo });

		listView.setOnItemClickListener(this);
		listView.setAdapter(sa);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cleared first so values from an earlier tap do not carry over into this redirect.
		param.clear();
		if (position == 0) {
			intent = new Intent(fa, MedicalPriceActivity.class);
		} else if (position == 1) {
			intent = new Intent(fa, ServiceChooseActivity.class);
		} else {
			// Any position past 1 opens the map screen.
			intent = new Intent(fa, MapActivity.class);
		}
		param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
		startActivity(setBundle(param));
		AnimationTool.enter(fa);
	}

}
