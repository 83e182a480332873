/*
 * Lists the sub-parts of one body area and passes the chosen row on to the symptom list.
 * createView reads the area name and gender from the map entries that IntelligentTriageActivity
 * puts into param, looks the area up in the map built from body.xml, and shows the area name
 * followed by each sub-part name. onItemClick sends the tapped text and genderCode on to
 * SymptionActivity.
 */
package com.zalveno.sdfy.triage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.XMLTool;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.triage.model.Body;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChooseBodyActivity extends SuperActionBarActivity implements AdapterView.OnItemClickListener {

	
	private LinkedHashMap<String, List<Body>> bodymap;
	private CustomListView listView;
	private List<String> name;
	private int genderCode = 0;

	@Override
	public int getLayoutId() {
		return R.layout.customlistview;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);
		
		String key = (String) map.get("com.zalveno.sdfy.common.model.constant.key_1");
		boolean gender = (Boolean) map.get("com.zalveno.sdfy.common.model.constant.key_2");
		// genderCode is passed on as key_2: 1 when the caller sent gender true, otherwise 2.
		if (gender) {
			genderCode = 1;
		} else {
			genderCode = 2;
		}
		
		bodymap = XMLTool.toMap(this, Body.class, "body.xml");
		title.setText(key);
		
		listView = (CustomListView) findViewById(R.id.customlistview);
		listView.setOnItemClickListener(this);
		List<Body> list = bodymap.get(key);
		name = new ArrayList<String>();
		// The area name itself is row 0, so tapping it sends the whole area as key_1; if body.xml
		// has no entry for the key, the list holds only this row.
		name.add(key);
		if (list != null) {
			for (Body body : list) {
				name.add(body.getPartname());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, name));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		param.put("com.zalveno.sdfy.common.model.constant.classType", ChooseBodyActivity.class);
		// position indexes name directly because the list has no header rows, e.g. position 2
		// sends the second sub-part name.
		param.put("com.zalveno.sdfy.common.model.constant.key_1", name.get(position));
		param.put("com.zalveno.sdfy.common.model.constant.key_2", genderCode);
		intent = new Intent(this, SymptionActivity.class);
		startActivity(setBundle(param));
		AnimationTool.enter(this);
	}

}
