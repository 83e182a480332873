/*
 * Fetches the inspection reports for the number and date passed from InspectActivity with an HTTP
 * GET, and lists one row per report. handleResult parses the JSON into InspectDetail objects and
 * drops any without content. Each remaining report is named by its first Content's project.
 * Tapping a row offers a list or an image view, and either one forwards that report's project name
 * and Content list. projectName and inspectDeatils stay index-aligned so row positions pick the
 * right report.
 */
package com.zalveno.sdfy.inspect.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.inspect.adapter.InspectProjectAdapter;
import com.zalveno.sdfy.inspect.model.Content;
import com.zalveno.sdfy.inspect.model.InspectDetail;
import com.zalveno.sdfy.inspect.model.InspectUrl;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class InspectProtectActivity extends SuperActionBarActivity implements
		AdapterView.OnItemClickListener {
	private ListView listview;
	private String num;
	private String date;
	private List<InspectDetail> inspectDeatils;
	private InspectDetail inspectDeatil;
	private InspectProjectAdapter adapter;
	private List<Content> contents;
	private List<String> projectName;
	/**
	 * Index 0 opens the list view and index 1 the image view, matching the switch in onItemClick.
	 */
	private String[] items = { "查看列表", "查看图片" };

	@Override
	public int getLayoutId() {
		return R.layout.customlistview;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);
		title.setText(R.string.inspectprotect);
		listview = (ListView) findViewById(R.id.customlistview);
		listview.setOnItemClickListener(this);
		listview.setOnCreateContextMenuListener(this);
		// Must exist before loadData shows its dialog.
		pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
		loadData();
	}

	@Override
	public boolean handleResult(Object result) {

		// The anonymous TypeToken keeps the generic List<InspectDetail> type for Gson.
		inspectDeatils = GsonTool.fromJson(result.toString(),
				new TypeToken<List<InspectDetail>>() {
		}
		);
		if (inspectDeatils != null && inspectDeatils.size() > 0) {
			projectName = new ArrayList<>();
			// For reports [A, empty, B], index 1 is removed and i steps back, so B, now at index
			// 1, is still checked. projectName ends as [A's project, B's project].
			for (int i = 0; i < inspectDeatils.size(); i++) {
				inspectDeatil = inspectDeatils.get(i);
				if (inspectDeatil != null) {
					contents = inspectDeatil.getContent();
					if(contents != null && !contents.isEmpty()){
						// Only the first Content's project names the row.
						projectName.add(contents.get(0).getProject());
						continue;
					}
				}
				// An entry without content gets no row, so it leaves the list that the row
				// positions index.
				inspectDeatils.remove(i--);
			}
			adapter = new InspectProjectAdapter(this, projectName);
			listview.setAdapter(adapter);
		}else{
			// An empty or unparsable response shows the empty view instead of rows.
			listview.setEmptyView(findViewById(R.id.empty));
		}
		return true;
	}

	/**
	 * 加载数据
	 * */
	private void loadData() {
		// key_1 holds the number and key_2 the date, as InspectActivity puts them.
		num = map.get("com.zalveno.sdfy.common.model.constant.key_1").toString();
		date = map.get("com.zalveno.sdfy.common.model.constant.key_2").toString();
		InspectUrl url = new InspectUrl();
		url.setAct("item");
		url.setDate(date);
		url.setId(num);
		httpTool = new HttpTool("http://hosdata.example/hostest/api/hosapi/1000/report.jsp", url.toMap());
		pb.getProgressDialog().show();
		httpTool.get(false, handler);
	}

	/**
	 * position is final so the dialog listener can use it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
			new AlertDialog.Builder(this).setItems(items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								intent = new Intent(InspectProtectActivity.this,InspectListActivity.class);
								param.put("com.zalveno.sdfy.common.model.constant.classType",InspectProtectActivity.class);
								param.put("com.zalveno.sdfy.common.model.constant.key_1", projectName.get(position));
								param.put("com.zalveno.sdfy.common.model.constant.key_2",inspectDeatils.get(position).getContent());
								// The first Content exists because reports without content were
								// pruned in handleResult.
								param.put("doctorname",inspectDeatils.get(position).getContent().get(0).getDoctor());
								InspectProtectActivity.this.startActivity(setBundle(param));
								AnimationTool.enter(InspectProtectActivity.this);
								break;
							case 1:
								intent = new Intent(InspectProtectActivity.this,InspectImageActivity.class);
								param.put("com.zalveno.sdfy.common.model.constant.classType",InspectProtectActivity.class);
								param.put("com.zalveno.sdfy.common.model.constant.key_1", projectName.get(position));
								param.put("com.zalveno.sdfy.common.model.constant.key_2",inspectDeatils.get(position).getContent());
								InspectProtectActivity.this.startActivity(setBundle(param));
								AnimationTool.enter(InspectProtectActivity.this);
								break;

							}
						}
					}).show();

		
	}

}
