/*
 * Feedback screen that puts a submit action in the title bar and checks the entered text when it
 * is pressed.
 */
package com.zalveno.sdfy.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.ToastTool;

/**
 * 意见反馈
 */
public class FeedBackActivity extends SuperActionBarActivity {

	private EditText feed;

	@Override
	public int getLayoutId() {
		return R.layout.feedback;
	}

	@Override
	public void createView(int layout_id) {
		super.createView(layout_id);
		title.setText(R.string.feedback);
		TextView submit = (TextView) findViewById(R.id.rightpress);
		submit.setVisibility(View.VISIBLE);
		submit.setText(R.string.submit);
		feed = (EditText) findViewById(R.id.feed);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	private void loadData() {
		String text = feed.getText().toString().trim();
		// After trimming, the accepted length is 1 to 99 characters; outside that range a prompt
		// toast is shown.
		if (text.length() == 0 || text.length() >= 100) {
			ToastTool.show(this, "请输入您要反馈的信息");
		}
	}
}
