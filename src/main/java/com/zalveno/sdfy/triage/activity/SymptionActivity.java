/*
 * Lists the symptoms for one body part and gender in pages of 30 and opens the disease list for
 * the tapped symptom. loadData requests page 1 with a progress dialog, and onLoad requests the
 * next page on each pull. The shared handler appends every page to symptioms and stops paging once
 * a page comes back short or empty. onItemClick passes the tapped symptom's id to SickActivity.
 */
package com.zalveno.sdfy.triage.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.view.RefreshableView;
import com.zalveno.sdfy.triage.adapter.SymptiomAdapter;
import com.zalveno.sdfy.triage.model.Symptiom;
import com.zalveno.sdfy.triage.model.UrlParam;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SymptionActivity extends SuperActionBarActivity implements RefreshableView.PullToLoadListener, AdapterView.OnItemClickListener {

	private RefreshableView refreshableView;
	private ListView listview;
	private SymptiomAdapter adapter;
	/**
	 * 1-based number of the last page requested, shared by loadData, onLoad and the handler.
	 */
	private int pageNum = 1;
	private UrlParam url = new UrlParam();
	private List<Symptiom> symptioms = new ArrayList<Symptiom>();
	private List<Symptiom> result;

	@Override
	public int getLayoutId() {
		return R.layout.canpulllistview;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);

		pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
		title.setText(R.string.symption);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		// The footer is registered before setAdapter so ListView wraps the adapter and later pulls
		// can show it again; the removal right after keeps it hidden until loading starts.
		listview.addFooterView(refreshableView.getFooterView());
		adapter = new SymptiomAdapter(this, symptioms);
		listview.setAdapter(adapter);
		listview.removeFooterView(refreshableView.getFooterView());

		refreshableView.setNeedrefresh(false);
		refreshableView.setOnLoadListener(this);
		refreshableView.setNeedLoad(true);

		loadData();
	}

	private void loadData() {
		url.setAct("findSymptomByPart");
		url.setPageNum(String.valueOf(pageNum));
		// key_2 is genderCode from ChooseBodyActivity, so the gender parameter is "1" or "2";
		// key_1 is the chosen area or sub-part name.
		url.setGender(map.get("com.zalveno.sdfy.common.model.constant.key_2").toString());
		url.setBodypart(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());

		httpTool = new HttpTool("http://api.example/hostest/newapi/findill.jsp", url.toMap());
		pb.getProgressDialog().show();
		httpTool.get(false, handler);
	}

	@Override
	public void initHandler() {
		this.handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				pb.getProgressDialog().dismiss();

				if (msg.what == 0) {

					ToastTool.show(SymptionActivity.this, R.string.networkerro);
					// The failed page is asked for again on the next pull, which the footer no longer blocks.
					pageNum--;
					listview.removeFooterView(refreshableView.getFooterView());
					refreshableView.setLoad(false);

				} else if (msg.what == 1) {

					result = GsonTool.fromJson(msg.obj.toString(), new TypeToken<List<Symptiom>>() {
					});
					if (result != null && result.size() > 0) {
						// Fewer than 30 rows marks the final page: the rows are still shown and
						// setNeedLoad(false) stops further pulls, while exactly 30 keeps paging
						// on.
						if (result.size() < 30) {
							ToastTool.show(SymptionActivity.this, R.string.over);
							refreshableView.setNeedLoad(false);
						}
						symptioms.addAll(result);
						adapter.notifyDataSetChanged();
						listview.removeFooterView(refreshableView.getFooterView());
						refreshableView.setLoad(false);
					} else {
						ToastTool.show(SymptionActivity.this, R.string.over);
						listview.removeFooterView(refreshableView.getFooterView());
						refreshableView.setLoad(false);
						refreshableView.setNeedLoad(false);
					}
				}

			}

		};
	}

	@Override
	public void onLoad() {
		url.setAct("findSymptomByPart");
		// Pre-increment, so page 1 from loadData is followed by 2, 3 and so on; the same url
		// object is reused, so every field is set again.
		url.setPageNum(String.valueOf(++pageNum));
		url.setGender(map.get("com.zalveno.sdfy.common.model.constant.key_2").toString());
		url.setBodypart(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());

		httpTool = new HttpTool("http://api.example/hostest/newapi/findill.jsp", url.toMap());
		httpTool.get(false, handler);
		refreshableView.finishLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		param.put("com.zalveno.sdfy.common.model.constant.classType", SymptionActivity.class);
		// Positions line up with symptioms because the only extra row is the footer, which comes
		// after the data rows.
		param.put("com.zalveno.sdfy.common.model.constant.key_1", symptioms.get(position).getId());
		intent = new Intent(this, SickActivity.class);
		startActivity(setBundle(param));
		AnimationTool.enter(this);

	}

}
