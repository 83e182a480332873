/*
 * A ListView that inflates R.layout.personal_header when first asked for it and adds it as a
 * non-selectable header.
 */
package com.zalveno.sdfy.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalveno.sdfy.R;

/**
 * 带头像头部的列表
 */
public class ImgListView extends ListView {

	private View headerView;

	public ImgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getHeaderView() {
		if (headerView == null) {
			// Passing the list as parent with attachToRoot false gives correct layout params
			// without attaching the view; addHeaderView does the attaching.
			headerView = LayoutInflater.from(getContext()).inflate(R.layout.personal_header, this, false);
			addHeaderView(headerView, null, false);
		}
		return headerView;
	}
}
