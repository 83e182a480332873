// Stand-in for com.yanzhenjie:fragment (not served by any registry): a fragment with its own toolbar that returns results to the fragment that started it.
package com.yanzhenjie.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class NoFragment extends Fragment {

	private Toolbar mToolbar;
	private NoFragment mRequester;
	private int mRequestCode;
	private int mResultCode = Activity.RESULT_CANCELED;
	private Bundle mResult;

	private CompatActivity compat() {
		return (CompatActivity) getActivity();
	}

	public <T extends NoFragment> T fragment(Class<T> clazz, Bundle args) {
		return compat().fragment(clazz, args);
	}

	public void startFragmentForResult(NoFragment fragment, int requestCode) {
		fragment.mRequester = this;
		fragment.mRequestCode = requestCode;
		compat().startFragment(fragment);
	}

	public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
	}

	protected void setResult(int resultCode) {
		mResultCode = resultCode;
	}

	protected void setResult(int resultCode, Bundle result) {
		mResultCode = resultCode;
		mResult = result;
	}

	void deliverResult() {
		if (mRequester != null) mRequester.onFragmentResult(mRequestCode, mResultCode, mResult);
	}

	/** Pops this fragment; the activity finishes when it was the only one. */
	public void finish() {
		if (!compat().onBackStackFragment()) getActivity().finish();
	}

	/** The fragment's options menu lives on its toolbar, built at once so the fragment can reach its items. */
	protected void setToolbar(Toolbar toolbar) {
		mToolbar = toolbar;
		onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onOptionsItemSelected(item);
			}
		});
	}

	protected void displayHomeAsUpEnabled(int iconRes) {
		displayHomeAsUpEnabled(ContextCompat.getDrawable(getContext(), iconRes));
	}

	/** The navigation icon acts as the back key: it pops the top fragment or leaves the activity. */
	protected void displayHomeAsUpEnabled(Drawable icon) {
		mToolbar.setNavigationIcon(icon);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	protected void setTitle(CharSequence title) {
		mToolbar.setTitle(title);
	}
}
