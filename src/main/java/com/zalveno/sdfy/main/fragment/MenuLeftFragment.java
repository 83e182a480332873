/*
 * Shows a side menu of three fixed text rows and turns a tap into an action. The view is inflated
 * once and kept in mView. onItemClick either runs a version check, or builds an Intent for the
 * chosen screen. For a screen, it adds TabActivity to the shared param map and passes the Intent,
 * with that map packed into a Bundle by setBundle, to RedirectActivity.go.
 */
package com.zalveno.sdfy.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.UpdateSoftTool;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.user.activity.FeedBackActivity;
import com.zalveno.sdfy.user.activity.NotificationSettingsActivity;
import com.zalveno.sdfy.user.activity.SoftAboutActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuLeftFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View mView;
    private ListView mCategories;
    private ListAdapter mAdapter;
    /**
     * Row order fixes the positions onItemClick tests: 0 opens notification settings, 1 checks for
     * an update, 2 opens the about screen.
     */
    private List<String> mDatas = Arrays.asList("消息通知", "软件更新",
	    "关于软件");

    private Class<?>[] cls = { null, null, SoftAboutActivity.class };
    private Intent intent;
    private Map<String, Object> param = new HashMap<String, Object>();
    private Map<String, Object> map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Later calls return the kept view instead of building the list and adapter again.
	if (mView == null) {
	    initView(inflater, container);
	}

	return mView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
	mView = inflater.inflate(R.layout.left_menu, container, false);
	mCategories = (ListView) mView.findViewById(R.id.id_listview_categories);
	mAdapter = new ArrayAdapter<String>(getActivity(),
		android.R.layout.simple_list_item_1, mDatas);
	mCategories.setAdapter(mAdapter);
	mCategories.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	if (position == 0) {
	    intent = new Intent(getActivity(), NotificationSettingsActivity.class);
	} else if (position == 1) {
	    // The update check opens no screen here, so it returns before the redirect below.
	    UpdateSoftTool.compareVersion(getActivity(), true);
	    return;
	} else if (position == 2) {
	    intent = new Intent(getActivity(), SoftAboutActivity.class);
	} else if (position == 3) {
	    intent = new Intent(getActivity(), FeedBackActivity.class);
	    ToastTool.show(getActivity(), "正在建设中");
	    return;
	} else if (position == 5) {
	    ToastTool.show(getActivity(), "正在建设中");
	    return;
	}
	param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
	RedirectActivity.go(getActivity(), setBundle(param));
    }

    /**
     * Passes the intent field on to the two-argument overload, which reads the param field; every
     * caller in this class passes that same map anyway.
     */
    private Intent setBundle(Map<String, Object> params) {
	return setBundle(intent, param);
    }

    public Intent setBundle(Intent intent, Map<String, Object> param) {
	// The converted map is stored as one serializable value inside a Bundle, and that Bundle is
	// set as an extra, so the receiver reads it back with the same two keys.
	Bundle bundle = new Bundle();
	bundle.putSerializable("com.zalveno.sdfy.serializable",
		new BundleParam().convert(param));
	intent.putExtra("com.zalveno.sdfy.bundle", bundle);
	return intent;
    }
}
