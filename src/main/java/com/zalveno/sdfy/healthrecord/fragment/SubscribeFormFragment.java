/*
 * Shows the shared list layout with only its empty view wired up. No data is loaded and no adapter
 * is set here, so the list has no rows.
 */
package com.zalveno.sdfy.healthrecord.fragment;

import android.view.View;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.view.CustomListView;

public class SubscribeFormFragment extends SuperFragment {
    private CustomListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.customlistview;
    }

    @Override
    protected void initView(View v) {
        listView = (CustomListView) v.findViewById(R.id.customlistview);
        listView.setEmptyView(v.findViewById(R.id.empty));
    }

}
