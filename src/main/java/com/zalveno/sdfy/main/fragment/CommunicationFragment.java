/*
 * Shows a pull-to-refresh, pull-to-load list of communication entries from a remote list endpoint
 * and opens a detail screen for a tapped row. Network responses and cached JSON both arrive as
 * what=1 messages on a main-looper handler, which parses them into communicationList and notifies
 * the adapter. onRefresh sets refreshable so the next result replaces the list, while onLoad sends
 * the last entry's id as max_id and its result is appended.
 */
package com.zalveno.sdfy.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.view.RefreshableView;
import com.zalveno.sdfy.communication.activity.CommunicationDetailActivity;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.main.adapter.CommunicationAdapter;
import com.zalveno.sdfy.main.model.Communication;
import com.zalveno.sdfy.main.model.UrlParam;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CommunicationFragment extends SuperFragment implements
	AdapterView.OnItemClickListener, RefreshableView.PullToRefreshListener, RefreshableView.PullToLoadListener,
	ViewTreeObserver.OnGlobalLayoutListener{
	
	/**
	 * Static, so newInstance can write it before the fragment exists; initView reads it and resets
	 * it to false, so only the first view built after newInstance(true) skips the cache and
	 * refreshes at once.
	 */
	private static boolean load = false;
	private Handler handler;
	private FragmentActivity fa;
	private CommunicationAdapter adapter;
	private List<Communication> communicationList;
	private RefreshableView refreshableView;
	private ListView listview;
	/**
	 * True from onRefresh until the handler processes the next message; while set, a successful
	 * result clears communicationList instead of appending to it.
	 */
	private boolean refreshable = false;
	private List<Communication> result;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.fa = (FragmentActivity) activity;
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.canpulllistview;
	}

	@Override
	protected void initView(View view) {
		initHandler();
		communicationList = new ArrayList<Communication>();
		refreshableView = (RefreshableView) view.findViewById(R.id.refreshable_view);
		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new CommunicationAdapter(fa,communicationList);
		// On older Android a ListView accepts footers later only if one was present when
		// setAdapter ran, so the footer is added first and removed straight away to stay hidden
		// until a load starts.
		listview.addFooterView(refreshableView.getFooterView());
		listview.setAdapter(adapter);
		listview.removeFooterView(refreshableView.getFooterView());
		listview.setOnItemClickListener(this);
		refreshableView.setOnRefreshListener(this, Constant.COMMUNICATION_ID);
		refreshableView.setOnLoadListener(this);
		refreshableView.setNeedLoad(true);
		if(load){
			load = !load;
			refreshableView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}else{
			// The handler stores the last good JSON under the class name; when present it is
			// replayed as a what=1 message, so the list fills from cache without a network call.
			String json = SharedPreferencesTool.getSharedPreferences(fa).getString(CommunicationFragment.class.getName(), null);
			if(json == null){
				refreshableView.getViewTreeObserver().addOnGlobalLayoutListener(this);
			}else{
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}
	}
	
	private void initHandler(){
		// Bound to the main looper so list and adapter changes run on the UI thread; what=0 shows
		// a network-error toast, what=1 carries a JSON array of Communication.
		this.handler = new Handler(fa.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					ToastTool.show(fa,R.string.networkerro);
					listview.removeFooterView(refreshableView.getFooterView());
					refreshableView.setLoad(false);
				} else if (msg.what == 1) {
					result = GsonTool.fromJson(msg.obj.toString(),
						new TypeToken<List<Communication>>() {});
					if (null != result && result.size() > 0) {
						// Only a non-empty parse is cached, so an empty or unparsable response
						// keeps the previous cache.
						SharedPreferencesTool.getEditor(fa).putString(CommunicationFragment.class.getName(), msg.obj.toString());
						SharedPreferencesTool.getEditor(fa).commit();
						if (refreshable) {
							refreshable = !refreshable;
							communicationList.clear();
							refreshableView.setNeedLoad(true);
						}
						// A page under 20 items is treated as the last one: e.g. 12 results show
						// the R.string.over toast and disable further loading, while a full page
						// of 20 leaves loading on.
						if (result.size() < 20) {
							ToastTool.show(fa, R.string.over);
							refreshableView.setNeedLoad(false);
						}
						communicationList.addAll(result);
						adapter.notifyDataSetChanged();
						listview.removeFooterView(refreshableView
								.getFooterView());
						refreshableView.setLoad(false);
					} else {
						ToastTool.show(fa, R.string.over);
						listview.removeFooterView(refreshableView
								.getFooterView());
						refreshableView.setLoad(false);
						refreshableView.setNeedLoad(false);
					}
				}
				// Resets refreshable after every message, errors included: when it is true,
				// !refreshable is false, so the ternary yields false.
				if (refreshable) {
					refreshable = !refreshable?true:false;
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
		param.put("com.zalveno.sdfy.common.model.constant.key_1", communicationList.get(position).getId());
		intent = new Intent(fa, CommunicationDetailActivity.class);
		RedirectActivity.go(fa, setBundle(param));
	}

	@Override
	public void onRefresh() {
		refreshable = true;
		UrlParam url = new UrlParam();
		url.setAct("list");
		httpTool = new HttpTool("http://hosdata.example/hostest/api/quest.jsp", url.toMap());
		httpTool.getData(false, handler);
		refreshableView.finishRefreshing();
	}


	@Override
	public void onLoad() {
		UrlParam url = new UrlParam();
		url.setAct("list");
		url.setMax_id(communicationList.get(communicationList.size() - 1).getId());
		httpTool = new HttpTool("http://hosdata.example/hostest/api/quest.jsp", url.toMap());
		httpTool.get(false, handler);
		refreshableView.finishLoad();
	}
	
	@Override
	public void onGlobalLayout() {
		// Removes itself first so the automatic refresh runs just once, after the first layout
		// pass when the view has its size.
		refreshableView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		refreshableView.refresh();
	}
	
	public static CommunicationFragment newInstance(boolean load) {
		CommunicationFragment.load = load;
		return new CommunicationFragment();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(adapter != null){
			adapter.clearMenory();
		}
	}
}
