/*
 * Binds each Symptiom to a sick_item row, filling four text views with its name, its body part and
 * department (each behind a fixed label) and its description.
 */
package com.zalveno.sdfy.triage.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.triage.model.Symptiom;

import java.util.List;

public class SickAdapter extends SuperAdapter<Symptiom> {

	public SickAdapter(Context context, List<Symptiom> list) {
		super(context, list);
	}

	@Override
	protected void displayView(ViewHolder holder, int position) {
		// Each line reads list.get(position) again, so position must be a valid index into the
		// list or get throws IndexOutOfBoundsException.
		holder.mTextView_1.setText(list.get(position).getName());
		holder.mTextView_2.setText("患病部位：" + list.get(position).getBodypart());
		holder.mTextView_3.setText("就诊科室：" + list.get(position).getDepartment());
		holder.mTextView_4.setText(list.get(position).getDescr());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sick_item;
	}

}
