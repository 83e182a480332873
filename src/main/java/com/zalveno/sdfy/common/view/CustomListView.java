/*
 * A plain ListView subclass with the code and XML constructors and no behaviour of its own.
 */
package com.zalveno.sdfy.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 项目统一使用的列表
 */
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
