// Stand-in for com.yanzhenjie:fragment (not served by any registry): an activity that stacks NoFragments in one container.
package com.yanzhenjie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class CompatActivity extends AppCompatActivity {

	private final List<NoFragment> mStack = new ArrayList<>();

	protected abstract int fragmentLayoutId();

	@SuppressWarnings("unchecked")
	public <T extends NoFragment> T fragment(Class<T> clazz, Bundle args) {
		return (T) Fragment.instantiate(this, clazz.getName(), args);
	}

	/** Shows the fragment over the current one, which stays (hidden) until the new one is popped. */
	public void startFragment(NoFragment fragment) {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (!mStack.isEmpty()) {
			t.hide(mStack.get(mStack.size() - 1)).addToBackStack(null);
		}
		t.add(fragmentLayoutId(), fragment).commit();
		mStack.add(fragment);
	}

	/** Pops the top fragment, if another lies under it, and hands its result to the fragment that started it. */
	public boolean onBackStackFragment() {
		if (mStack.size() < 2) return false;
		getSupportFragmentManager().popBackStack();
		mStack.remove(mStack.size() - 1).deliverResult();
		return true;
	}
}
