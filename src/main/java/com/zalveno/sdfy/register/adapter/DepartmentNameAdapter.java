/*
 * Binds each department node's name into the first text view of a department_item row; row
 * inflation and holder reuse come from SuperAdapter.
 */
package com.zalveno.sdfy.register.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.register.model.CHildNode;

import java.util.List;

public class DepartmentNameAdapter extends SuperAdapter<CHildNode> {

	public DepartmentNameAdapter(Context context, List<CHildNode> list) {
		super(context, list);
	}

	@Override
	protected void displayView(ViewHolder holder, int position) {
		holder.mTextView_1.setText(list.get(position).getName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.department_item;
	}
}
