/*
 * Hosts three health record fragments under a radio group and swaps them in one container as the
 * checked button changes. The three fragments are created once, and each switch replaces the
 * container's current fragment with the matching instance.
 */
package com.zalveno.sdfy.healthrecord.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.healthrecord.fragment.HealthImageFragment;
import com.zalveno.sdfy.healthrecord.fragment.HealthRecordFragment;
import com.zalveno.sdfy.healthrecord.fragment.SubscribeFormFragment;

public class HealthRecordsActivity extends SuperActionBarActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup healthrecord;
	private Fragment[] fragments;

	@Override
	public int getLayoutId() {
		return R.layout.healthrecord;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);
		title.setText(R.string.health_records);
		initFragmnet();
		healthrecord = (RadioGroup) findViewById(R.id.healthrecord);
		healthrecord.setOnCheckedChangeListener(this);
		// The first fragment is shown directly at startup, because no check change has fired yet.
		changeTab(fragments[0]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id not listed here leaves the current fragment in place.
		switch (checkedId) {
		case R.id.health_records:
			changeTab(fragments[0]);
			break;

		case R.id.health_image:
			changeTab(fragments[1]);
			break;

		case R.id.subscribe_form:
			changeTab(fragments[2]);
			break;
		}

	}

	private void changeTab(Fragment fragment) {
		// commitAllowingStateLoss lets the switch commit even after state has been saved; such a
		// switch may be lost if the activity is restored.
		getSupportFragmentManager().beginTransaction().replace(
				R.id.health_container, fragment).setTransition(
				FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
	}

	private void initFragmnet() {
		fragments = new Fragment[3];
		fragments[0] = new HealthRecordFragment();
		fragments[1] = new HealthImageFragment();
		fragments[2] = new SubscribeFormFragment();
	}
}
