/*
 * Base fragment that inflates getLayoutId, hands the root view to initView and returns it. It
 * packs parameter maps into a single intent reused for every navigation, and cancels any pending
 * httpTool request on destroy.
 */
package com.zalveno.sdfy.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.util.HttpTool;

import java.util.HashMap;
import java.util.Map;

public abstract class SuperFragment extends Fragment
{
	protected HttpTool httpTool;
	protected Map<String, Object> param = new HashMap<String, Object>();
	/**
	 * Created once per fragment and reused, so extras put by earlier setBundle calls stay on it.
	 */
	protected Intent intent = new Intent();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Not attached to the container here because the fragment manager adds the returned view
		// itself.
		View view = inflater.inflate(getLayoutId(), container, false);
		initView(view);
		return view;
	}

	protected void initView(View view)
	{

	}

	protected abstract int getLayoutId();

	public Intent setBundle(Map<String, Object> param)
	{
		// An empty map leaves the intent unchanged, including any bundle put there by a previous
		// call.
		if (param.size() == 0)
		{
			return this.intent;
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.zalveno.sdfy.serializable", new BundleParam().convert(param));
			if (this.intent != null)
				this.intent.putExtra("com.zalveno.sdfy.bundle", bundle);
			return this.intent;

		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (httpTool != null){
			httpTool.cancel();
		}
	}

}
