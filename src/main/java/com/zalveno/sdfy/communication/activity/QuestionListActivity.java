/*
 * Lists the signed-in user's own questions in a pull-to-refresh list that fetches more pages on
 * pull-up. After the first layout, onGlobalLayout triggers one refresh. onRefresh asks from
 * since_id "0" and sets refreshable, so the handler replaces the list. onLoad asks from the last
 * shown entry's id, so the handler appends. A page with fewer than 20 entries, or an empty page,
 * turns further loading off. Tapping a row opens CommunicationDetailActivity with that row's id.
 */
package com.zalveno.sdfy.communication.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.view.RefreshableView;
import com.zalveno.sdfy.communication.model.UrlParam;
import com.zalveno.sdfy.main.adapter.CommunicationAdapter;
import com.zalveno.sdfy.main.model.Communication;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class QuestionListActivity extends SuperActionBarActivity implements
		AdapterView.OnItemClickListener, RefreshableView.PullToRefreshListener,
		RefreshableView.PullToLoadListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private ListView listview;
	private RefreshableView refreshableView;
	private List<Communication> communicationList;
	private CommunicationAdapter adapter;
	/**
	 * The most recent page parsed by the handler.
	 */
	private List<Communication> result;
	/**
	 * True from onRefresh until its response is handled; tells the handler to clear the list
	 * before adding the page.
	 */
	private boolean refreshable = false;

	public int getLayoutId() {
		return R.layout.canpulllistview;
	}

	public void createView(int layoutId) {
		super.createView(layoutId);
		title.setText(R.string.question);
		communicationList = new ArrayList<Communication>();

		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new CommunicationAdapter(QuestionListActivity.this,
				communicationList);
		// The footer is added before setAdapter and removed right after. On older Android
		// releases, a ListView accepts footers added later only if one was present when the
		// adapter was set, so loading footers can be added afterwards.
		listview.addFooterView(refreshableView.getFooterView());
		listview.setAdapter(adapter);
		listview.removeFooterView(refreshableView.getFooterView());
		listview.setOnItemClickListener(this);
		refreshableView.setOnRefreshListener(this, Constant.COMMUNICATION_ID);
		refreshableView.setOnLoadListener(this);
		refreshableView.setNeedLoad(true);
		refreshableView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void initHandler() {
		handler = new Handler(QuestionListActivity.this.getMainLooper()) {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				try {
					// what 0 is a network failure: a toast is shown and RedirectActivity.back_2
					// returns to classType. what 1 carries the response body.
					if (msg.what == 0) {
						ToastTool.show(QuestionListActivity.this,
								R.string.networkerro);
						RedirectActivity.back_2(QuestionListActivity.this,
								classType);

					} else if (msg.what == 1) {
						result = GsonTool.fromJson(msg.obj.toString(),
								new TypeToken<List<Communication>>() {
								});

						if (result != null && result.size() > 0) {
							// A refreshed page replaces the old entries and turns loading back on,
							// in case an earlier short page had turned it off.
							if (refreshable) {
								refreshable = !refreshable;
								communicationList.clear();
								refreshableView.setNeedLoad(true);
							}
							// a page holds 20 entries; fewer means the end was reached
							if (result.size() < 20) {
								ToastTool.show(QuestionListActivity.this,
										R.string.over);
								refreshableView.setNeedLoad(false);
							}
							communicationList.addAll(result);
							adapter.notifyDataSetChanged();
							listview.removeFooterView(refreshableView.getFooterView());
							refreshableView.setLoad(false);

						} else {
							ToastTool.show(QuestionListActivity.this,
									R.string.over);
							listview.removeFooterView(refreshableView.getFooterView());
							refreshableView.setLoad(false);
							refreshableView.setNeedLoad(false);
							// The empty view is set only when nothing at all is shown; an empty
							// extra page keeps the existing rows.
							if (communicationList.size() == 0) {
								listview.setEmptyView(findViewById(R.id.empty));
							}
						}

					}
					// Cleared on every path, including a network error or an empty page, so a
					// later load appends instead of replacing.
					if (refreshable) {
						refreshable = !refreshable;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		param.put("com.zalveno.sdfy.common.model.constant.classType", QuestionListActivity.class);
		// CommunicationDetailActivity reads key_1 as the question id for its detail request.
		param.put("com.zalveno.sdfy.common.model.constant.key_1",
				communicationList.get(position).getId());
		intent = new Intent(this, CommunicationDetailActivity.class);
		RedirectActivity.go(QuestionListActivity.this, setBundle(param));
	}

	@Override
	public void onRefresh() {
		refreshable = true;

		UrlParam url = new UrlParam();
		url.setAct("myQuest");
		url.setUid(getcApp().getUser_2().getUid());
		// since_id "0" asks for the list from its start, which is why the handler treats this
		// response as a replacement.
		url.setSince_id("0");
		url.setToken(getcApp().getUser_2().getToken());
		url.setJson(Encrpt.encryptStr(GsonTool.toString(url.toMap())));
		httpTool = new HttpTool("http://api.sample-host.example/v2/quest/my",
				url.toMap(), getcApp().getCookie());
		try {
			httpTool.getData(true, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// finishRefreshing runs right after getData returns, not from the handler.
		refreshableView.finishRefreshing();
	}

	@Override
	public void onLoad() {
		UrlParam url = new UrlParam();
		url.setAct("myQuest");
		url.setUid(getcApp().getUser_2().getUid());
		url.setToken(getcApp().getUser_2().getToken());
		// Paging continues from the id of the last entry currently shown, so each load follows the
		// end of the list.
		url.setSince_id(communicationList.get(communicationList.size() - 1)
				.getId());
		url.setJson(Encrpt.encryptStr(GsonTool.toString(url.toMap())));
		httpTool = new HttpTool("http://api.sample-host.example/v2/quest/my",
				url.toMap(), getcApp().getCookie());
		httpTool.get(true, handler);
		refreshableView.finishLoad();
	}

	@Override
	public void onGlobalLayout() {
		// The listener removes itself first, so the automatic refresh happens only on the first
		// layout pass and not on every later one.
		refreshableView.getViewTreeObserver().removeGlobalOnLayoutListener(
				this);
		refreshableView.refresh();
	}
}
