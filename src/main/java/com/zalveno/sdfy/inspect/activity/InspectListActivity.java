/*
 * Shows one project's results: the project name as the title and header, the doctor name, and the
 * Content rows through InspectListAdapter. All values come from map entries that
 * InspectProtectActivity sets for its list option.
 */
package com.zalveno.sdfy.inspect.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.inspect.adapter.InspectListAdapter;
import com.zalveno.sdfy.inspect.model.Content;

import java.util.List;

public class InspectListActivity extends SuperActionBarActivity  {
	private List<Content> contents;
	
	private InspectListAdapter madapter;

	private TextView reportproject;
	
	private TextView reportdocname;


	private ListView reportlist;
		
	@Override
	public int getLayoutId() {
		return R.layout.inspectlist;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);
		title.setText(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());
		contents = (List<Content>) map.get("com.zalveno.sdfy.common.model.constant.key_2");
		reportproject=(TextView) findViewById(R.id.reportproject);
		reportdocname=(TextView) findViewById(R.id.reportdocname);	

		reportlist=(ListView) findViewById(R.id.reportlist);
		
		reportproject.setText(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());
		// "doctorname" is sent only by the list option, not the image option.
		reportdocname.setText(map.get("doctorname").toString());
		
		
		madapter = new InspectListAdapter(this, contents);
		reportlist.setAdapter(madapter);
	}
}
