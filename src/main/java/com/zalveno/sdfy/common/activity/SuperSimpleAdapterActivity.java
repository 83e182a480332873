/*
 * List screen built on the customlistview layout. createView creates a spinner progress dialog in
 * pb and attaches the subclass's item click listener. setAdapter feeds list, resource, from, to
 * and stringId to AdapterTool.getSimpleAdapter or, for an empty list, shows the R.id.empty view.
 */
package com.zalveno.sdfy.common.activity;

import android.app.ProgressDialog;
import android.widget.AdapterView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.AdapterTool;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.view.CustomListView;

import java.util.List;

/**
 * 基于simpleAdapter的父Activity
 * 
 * @param <T>
 */
public class SuperSimpleAdapterActivity<T> extends SuperActionBarActivity
{

	public List<T> list;
	// ListView控件
	public CustomListView listview = null;
	// 设置布局文件 具体布局文件根据实体类设置
	public int resource = R.layout.servicelist;
	public String[] from = null;
	// 显示数据的控件id
	public int[] to =
	{
			R.id.service_result_price, R.id.service_result_name
	};
	public int[] stringId = null;

	@Override
	public int getLayoutId()
	{
		return R.layout.customlistview;
	}

	@Override
	public void createView(int layoutId)
	{
		super.createView(layoutId);
		pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
		listview = (CustomListView) findViewById(R.id.customlistview);
		// The listener is attached only if the layout holds this id.
		if (listview != null)
			listview.setOnItemClickListener(getOnItemClickListener());
	}

	public void setAdapter()
	{
		// With a null or empty list the adapter is removed and the R.id.empty view is shown
		// instead.
		if (list != null && list.size() > 0)
		{
			listview.setAdapter(AdapterTool.getSimpleAdapter(this, list, resource, from, to, stringId));
		}
		else
		{
			// 设置listview的空布局
			listview.setAdapter(null);
			listview.setEmptyView(findViewById(R.id.empty));
		}
	}

	// ListView的监听器
	protected AdapterView.OnItemClickListener getOnItemClickListener()
	{
		// Returning null leaves the list without a click listener unless a subclass overrides
		// this.
		return null;
	}
}
