/*
 * Shows each Symptiom as a two-line row in the dept_item layout, with its name on top and its
 * description below, and no labels.
 */
package com.zalveno.sdfy.triage.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.triage.model.Symptiom;

import java.util.List;

public class SymptiomAdapter extends SuperAdapter<Symptiom> {

	public SymptiomAdapter(Context context, List<Symptiom> list) {
		super(context, list);
	}

	@Override
	protected void displayView(ViewHolder holder, int position) {
		// Only two of the holder's text views are filled here, so body part and department do not
		// appear, unlike in the sick rows.
		holder.mTextView_1.setText(list.get(position).getName());
		holder.mTextView_2.setText(list.get(position).getDescr());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dept_item;
	}
}
