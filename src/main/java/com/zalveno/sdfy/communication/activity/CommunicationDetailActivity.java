/*
 * Shows one question with its answers and lets the user reply to it. createView loads the question
 * detail using the id passed in map under key_1. Both that load and a reply send their responses
 * to the same handleResult, which uses the isReply flag to tell them apart. The submit button is
 * enabled only while the reply field holds more than two characters, tracked through the
 * TextWatcher callbacks.
 */
package com.zalveno.sdfy.communication.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.communication.adapter.CommunicationDetailAdapter;
import com.zalveno.sdfy.communication.model.CommunicationDetail;
import com.zalveno.sdfy.communication.model.UrlParam;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

public class CommunicationDetailActivity extends SuperActionBarActivity
		implements TextWatcher {

	private CustomListView listView;
	/**
	 * Set just before a reply request and flipped back as soon as its response arrives. Any other
	 * response is treated as the detail list.
	 */
	private boolean isReply = false;
	private Button submit;
	private EditText reply_content;
	/**
	 * Detail entries from the last load; after a successful reply, entry 0 receives the returned
	 * reply and the adapter is rebuilt from this list.
	 */
	private List<CommunicationDetail> list;

	public int getLayoutId() {
		return R.layout.communication_detail;
	}

	public void createView(int layoutId) {
		super.createView(layoutId);
		pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
		title.setText(R.string.problem_content);
		listView = (CustomListView) findViewById(R.id.communication_list);
		submit = (Button) findViewById(R.id.submit);
		// Starts disabled; afterTextChanged enables it once the reply text is long enough.
		submit.setEnabled(false);
		reply_content = (EditText) findViewById(R.id.reply);
		reply_content.addTextChangedListener(this);
		submit.setOnClickListener(this);
		listView.setSelector(R.drawable.listselectnull);
		listView.setDivider(null);
		loadData();

	}

	private void loadData() {
		BaseParam url = new BaseParam();
		url.setAct("detail");
		// The question id comes from the caller's map under key_1; QuestionListActivity puts the
		// tapped row's id there.
		url.setId(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());
		httpTool = new HttpTool("http://data.sample-host.example/hostest/api/365api/quest.jsp", url.toMap());
		pb.getProgressDialog().show();
		httpTool.get(false, handler);
	}

	@Override
	public boolean handleResult(Object obj) {
		boolean result = true;
		if (isReply) { // 进行评论
			// Reset before the response is examined, so the next response counts as a load
			// whatever the reply outcome.
			isReply = !isReply;
			CommunicationDetail answer = GsonTool.fromJson(obj.toString(),
					CommunicationDetail.class);
			if (answer != null) {
				if ("10000".equals(answer.getCode())) {
					reply_content.setText(null);
					submit.setEnabled(false);
					if (list != null && list.size() > 0) {
						// The new reply is stored on the first entry, the list is redrawn, and the
						// view scrolls to the last row. With 4 rows, that is setSelection(3).
						list.get(0).setReply(answer.getReply());
						CommunicationDetailAdapter adapter = new CommunicationDetailAdapter(
								this, list);
						listView.setAdapter(adapter);
						listView.setSelection(listView.getAdapter().getCount() - 1);
					}
				} else if ("100021".equals(answer.getCode())) {
					ToastTool.show(this, answer.getDesc());
				} else {
					ToastTool.show(this, answer.getDesc());
				}
			} else {
				// handleResult returns false for a reply that does not parse or a detail load that
				// comes back empty, and true otherwise.
				result = false;
				ToastTool.show(this, R.string.nomore);
			}
		} else { // 加载数据
			list = GsonTool.fromJson(obj.toString(),
					new TypeToken<List<CommunicationDetail>>() {
					});
			if (list != null && list.size() > 0) {
				CommunicationDetailAdapter adapter = new CommunicationDetailAdapter(
						this, list);
				listView.setAdapter(adapter);
			} else {
				result = false;
				ToastTool.show(this, R.string.nomore);
			}
		}
		return result;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!isBack && v.getId() == R.id.submit) {
			// The keyboard is hidden before the session check, so it goes away whether the user is
			// redirected or a reply is sent.
			InputManagerTool.hideInputSoft(this, getCurrentFocus());
			if (Tools.isOverTime(new Date().getTime(), this)) {
				param.put("com.zalveno.sdfy.common.model.constant.classType",
						CommunicationDetailActivity.class);
				intent = new Intent(this, LoginActivity.class);
				RedirectActivity.go(this, setBundle(param));
			} else {

				isReply = true;
				String text = reply_content.getText().toString().trim();

				UrlParam url = new UrlParam();
				url.setAct("reply");

				url.setId(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());
				url.setUid(getcApp().getUser_2().getUid());
				url.setContent(text);
				url.setToken(getcApp().getUser_2().getToken());
				String json = Encrpt.encryptStr(GsonTool.toString(url.toMap()));
				// After the fields are encrypted into one JSON string, url is cleared so that json
				// is the only value left when toMap() builds the parameters.
				url.clear();
				url.setJson(json);
				// A local HttpTool carrying the app's cookie is used here, separate from the
				// httpTool field that loadData sets.
				HttpTool httpTool = new HttpTool("https://api.sample-host.example/v2/quest/reply",
						url.toMap(), getcApp().getCookie());
				pb.getProgressDialog().show();
				httpTool.get(true, handler);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Length is measured on the untrimmed text. For example, typing "abc" (length 3) enables
		// submit, and deleting back to "ab" disables it.
		if (s != null && s.length() > 2) {
			submit.setEnabled(true);
		} else {
			submit.setEnabled(false);
		}
	}

}
