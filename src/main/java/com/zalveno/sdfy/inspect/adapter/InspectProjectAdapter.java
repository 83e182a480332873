/*
 * Shows a list of plain strings, one per row of the inspectproject layout, by writing each string
 * into the holder's first text view.
 */
package com.zalveno.sdfy.inspect.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;

import java.util.List;

public class InspectProjectAdapter extends SuperAdapter<String> {

	public InspectProjectAdapter(Context context, List<String> objects) {
		super(context, objects);
		
	}

	@Override
	protected void displayView(ViewHolder viewHolder, int position) {
		viewHolder.mTextView_1.setText(list.get(position));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.inspectproject;
	}

}
