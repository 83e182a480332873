/*
 * Shows the diseases returned for one symptom id, loading pages as the user pulls at the end of
 * the list. loadData requests page 1 with a progress dialog, and onLoad raises pageNum and
 * requests the next page. Both use the same handler, which appends each page to symptioms and
 * judges from the page size whether more pages remain.
 */
package com.zalveno.sdfy.triage.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.view.RefreshableView;
import com.zalveno.sdfy.triage.adapter.SickAdapter;
import com.zalveno.sdfy.triage.model.Symptiom;
import com.zalveno.sdfy.triage.model.UrlParam;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SickActivity extends SuperActionBarActivity implements RefreshableView.PullToLoadListener{

	private RefreshableView refreshableView;
	private ListView listview;
	private SickAdapter adapter;
	/**
	 * 1-based number of the last page requested.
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
		title.setText(R.string.sick);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listview = (ListView) findViewById(R.id.listview);
		// Adding the footer before setAdapter makes ListView wrap the adapter so the footer can be
		// shown again while loading; removing it straight away starts the list without it.
		listview.addFooterView(refreshableView.getFooterView());
		adapter = new SickAdapter(this, symptioms);
		listview.setAdapter(adapter);
		listview.removeFooterView(refreshableView.getFooterView());
		
		refreshableView.setNeedrefresh(false);
		refreshableView.setOnLoadListener(this);
		refreshableView.setNeedLoad(true);
		
		loadData();
	}

	@Override
	public void initHandler() {
		this.handler = new Handler(getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				pb.getProgressDialog().dismiss();
				
				if(msg.what == 0){
					
					ToastTool.show(SickActivity.this, R.string.networkerro);
					// The failed page is asked for again on the next pull, which the footer no longer blocks.
					pageNum--;
					listview.removeFooterView(refreshableView.getFooterView());
					refreshableView.setLoad(false);
					
				}else if(msg.what ==1){
					
					result = GsonTool.fromJson(msg.obj.toString(), new TypeToken<List<Symptiom>>(){});
					if(result != null && result.size() > 0){
						// A page shorter than 30 counts as the last one: e.g. 12 rows are still
						// appended, but further pulls are switched off.
						if(result.size() < 30){
							ToastTool.show(SickActivity.this, R.string.over);
							refreshableView.setNeedLoad(false);
						}
						symptioms.addAll(result);
						adapter.notifyDataSetChanged();
						listview.removeFooterView(refreshableView.getFooterView());
						refreshableView.setLoad(false);
					}else{
						ToastTool.show(SickActivity.this, R.string.over);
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
		url.setAct("findIllBySymptom");
		url.setPageNum(String.valueOf(++pageNum));
		// key_1 holds the symptom id sent by SymptionActivity.onItemClick.
		url.setSymptoms(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());

		httpTool = new HttpTool("http://api.example/hostest/newapi/findill.jsp", url.toMap());
		httpTool.get(false, handler);
		// finishLoad runs as soon as the request is sent; the list changes only when the handler
		// receives the reply.
		refreshableView.finishLoad();
	}

	private void loadData() {
		url.setAct("findIllBySymptom");
		url.setPageNum(String.valueOf(pageNum));
		url.setSymptoms(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());

		httpTool = new HttpTool("http://api.example/hostest/newapi/findill.jsp", url.toMap());
		pb.getProgressDialog().show();
		httpTool.get(false, handler);
	}

}
