/*
 * Password recovery screen that switches between two fragments through a radio group. createView
 * builds both fragments once and shows the YB fragment first, and each checked change puts the
 * matching fragment into the container.
 */
package com.zalveno.sdfy.user.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.user.frgment.YBFragment;
import com.zalveno.sdfy.user.frgment.ZFFragment;

public class FindPasswordActivity extends SuperActionBarActivity implements
		OnCheckedChangeListener {

	private RadioGroup group;
	private Fragment yb, zf;
	private FragmentManager fm;

	@Override
	public int getLayoutId() {
		return R.layout.findpassword;
	}

	@Override
	public void createView(int layout_id) {
		super.createView(layout_id);
		title.setText(R.string.findpassword);
		fm = getSupportFragmentManager();
		group = (RadioGroup) findViewById(R.id.findpassword_group);
		group.setOnCheckedChangeListener(this);
		initTab();
		// initTab must run before this call, or changeTab would receive a null fragment.
		changeTab(yb);
	}

	private void initTab() {
		yb = new YBFragment();
		zf = new ZFFragment();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked ID other than these two buttons leaves the current fragment in place.
		switch (checkedId) {
		case R.id.user_yb:
			changeTab(yb);
			break;
		case R.id.user_zf:
			changeTab(zf);
			break;
		}
	}

	/**
	 * replace removes whatever fragment the container holds; the same two instances are reused on
	 * every switch.
	 */
	private void changeTab(Fragment fragment) {
		fm.beginTransaction().replace(R.id.findpassword_container, fragment)
				.commit();
	}
}
