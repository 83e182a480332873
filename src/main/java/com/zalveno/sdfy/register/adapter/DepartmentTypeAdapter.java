/*
 * Lists department type names in department_item rows and highlights at most one of them. The row
 * whose position equals selection gets a white background; the others get bg_color. Callers set
 * selection and must then call notifyDataSetChanged for the change to appear.
 */
package com.zalveno.sdfy.register.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.PhoneService;

import java.util.List;

public class DepartmentTypeAdapter extends ArrayAdapter<String> {

	private List<String> type;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, so no row is highlighted until setSelection is called.
	 */
	private int selection = -1;

	public DepartmentTypeAdapter(Context context, List<String> list) {
		super(context, 0, list);
		type = list;
		mInflater = PhoneService.getLayoutInflaterService(context);
	}

	public void setSelection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		return type.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A new row is inflated once and keeps its ViewHolder in the tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.department_item, parent,
					false);
			holder.mTextView_1 = (TextView) convertView
					.findViewById(R.id.department_type_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The background is set on every bind because a recycled row still carries the colour of
		// the row it last showed.
		if (selection == position) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_color));
		}
		holder.mTextView_1.setText(type.get(position));
		return convertView;
	}

}
