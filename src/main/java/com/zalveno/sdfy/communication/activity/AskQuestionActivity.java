/*
 * Lets a signed-in user post a new question from a title field and a content field. createView
 * turns the toolbar's right-hand button into a submit button. onClick checks the session and the
 * input lengths, then submit sends the encrypted request. handleResult reads the reply code and,
 * on success, closes the screen with RESULT_OK. When the session is over time, nothing is sent:
 * the user is sent to login with this class stored as the place to come back to.
 */
package com.zalveno.sdfy.communication.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.communication.model.UrlParam;
import com.zalveno.sdfy.reservation.model.Appoint;
import com.zalveno.sdfy.user.activity.LoginActivity;

import java.util.Date;

public class AskQuestionActivity extends SuperActionBarActivity {

	private TextView submit;
	private EditText question_title;
	private EditText question_content;

	@Override
	public int getLayoutId() {
		return R.layout.askquestion;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);
		pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
		title.setText(R.string.ask);
		submit = (TextView) findViewById(R.id.rightpress);
		question_title = (EditText) findViewById(R.id.question_title);
		question_content = (EditText) findViewById(R.id.question_content);
		submit.setVisibility(View.VISIBLE);
		submit.setText(R.string.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!isBack && v.getId() == R.id.rightpress) {
			// When Tools.isOverTime reports the current time as past the session, this class goes
			// into param under classType and LoginActivity is opened through RedirectActivity
			// instead of submitting.
			if (Tools.isOverTime(new Date().getTime(), this)) {
				param.put("com.zalveno.sdfy.common.model.constant.classType",
						AskQuestionActivity.class);
				intent = new Intent(this, LoginActivity.class);
				RedirectActivity.go(this, setBundle(param));
			} else {
				String title = question_title.getText().toString().trim();
				// Title and content must each have at least three characters after trimming. For
				// example, " ab " trims to "ab" (length 2) and shows the title toast. The title is
				// checked first, so only one toast appears.
				if (title != null && title.length() >= 3) {
					String content = question_content.getText().toString()
							.trim();
					if (content != null && content.length() >= 3) {
						submit(title, content);
					} else {
						ToastTool.show(this,
								"内容" + getString(R.string.condition));
					}
				} else {
					ToastTool.show(this,
							"标题" + getString(R.string.condition));
				}

			}
		}
	}

	private void submit(String title, String content) {
		needBack = false;

		UrlParam url = new UrlParam();

		url.setUid(getcApp().getUser_2().getUid());
		url.setTitle(title);
		url.setContent(content);
		url.setToken(getcApp().getUser_2().getToken());
		// Unlike the reply request in CommunicationDetailActivity, url is not cleared before
		// setJson. The later toMap() call therefore reads the same object that still holds uid,
		// title, content and token.
		url.setJson(Encrpt.encryptStr(GsonTool.toString(url.toMap())));

		httpTool = new HttpTool("http://api.sample-host.example/v2/quest/add", url.toMap());
		pb.getProgressDialog().show();
		httpTool.get(true, handler);
	}

	@Override
	public boolean handleResult(Object obj) {
		GsonTool tool = new GsonTool();
		Appoint appoint = tool.fromJson(obj.toString(), Appoint.class);

		// Only the code "10000" counts as success. Any other code, or a body that does not parse,
		// shows the failure toast and keeps the screen open so the text can be sent again.
		if (appoint != null && appoint.getCode().equals("10000")) {
			ToastTool.show(this, "提问成功");
			back();
		} else {
			ToastTool.show(this, "提问失败");
		}
		return true;
	}

	@Override
	public void back() {
		// The result is set before finish() so the calling activity receives RESULT_OK. The soft
		// keyboard is hidden for the view that still has focus.
		setResult(RESULT_OK);
		InputManagerTool.hideInputSoft(this, getCurrentFocus());
		AnimationTool.exit(this);
		finish();
	}
}
