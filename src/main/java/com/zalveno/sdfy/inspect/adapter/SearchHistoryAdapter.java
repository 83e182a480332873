/*
 * Shows saved searches, each a medical number with its time and a close icon, followed by one
 * footer row with a clear button. The footer is a second view type at position list.size(), and it
 * appears only when the list is not empty. The adapter never changes the list itself. The close
 * icon passes its row position to the CloseClickListener, and the footer calls the listener's
 * clear method.
 */
package com.zalveno.sdfy.inspect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.inspect.Interface.CloseClickListener;
import com.zalveno.sdfy.inspect.model.InspectSearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<InspectSearchHistory> list;
	private final int TYPE_ONE = 0;
	private final int TYPE_TWO = 1;
	private CloseClickListener closeClickListener;

	/**
	 * 构造器
	 * @param context
	 * @param list
	 * @param closeClickListener
	 */
	public SearchHistoryAdapter(Context context, List<InspectSearchHistory> list, CloseClickListener closeClickListener) {
		this.closeClickListener = closeClickListener;
		this.context = context;
		// A null list is replaced by an empty one, so getCount and getItemViewType can call size
		// without a check.
		this.list = list == null? new ArrayList<InspectSearchHistory>() : list;
	}

	/**
	 * 非空时多出一项用于底部的清空按钮
	 */
	@Override
	public int getCount() {
		// With three entries this returns 4: positions 0 to 2 are entries and position 3 is the
		// clear footer.
		return list.size() == 0 ? 0 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/***
	 * ListView展示两种布局
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the position equal to the list size, the extra one counted in getCount, gets the
		// footer type.
		return list.size() != position ? TYPE_ONE : TYPE_TWO;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = this.getItemViewType(position);
		switch (type) {
		case TYPE_ONE: {
			HistoryViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new HistoryViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.outpatient_history_item, parent,false);
				viewHolder.ohi_number = (TextView) convertView.findViewById(R.id.ohi_number);
				viewHolder.ohi_time = (TextView) convertView.findViewById(R.id.ohi_time);
				viewHolder.ohi_close = (ImageView) convertView.findViewById(R.id.ohi_close);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HistoryViewHolder) convertView.getTag();
			}
			viewHolder.ohi_number.setText(list.get(position).getMedicalNume());
			viewHolder.ohi_time.setText(list.get(position).getTime());
			// The listener is set again on each bind because a recycled row still holds the
			// listener, and so the position, of the row it showed before.
			viewHolder.ohi_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeClickListener.close(position);
				}
			});
		}
			break;
		case TYPE_TWO:{
		BottmViewHolder bViewHolder;	
		if (convertView == null) {
			bViewHolder = new BottmViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.outpatient_history_item_bootm, parent,false);
			bViewHolder.clear = (TextView) convertView.findViewById(R.id.oph_clear);
			convertView.setTag(bViewHolder);
		} else {
			bViewHolder = (BottmViewHolder) convertView.getTag();
		}
		bViewHolder.clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeClickListener.clear();
			}
		});
		}
			break;
		}
		return convertView;
	}

	public class HistoryViewHolder {
		private TextView ohi_number, ohi_time;
		private ImageView ohi_close;
	}

	public class BottmViewHolder {
		private TextView clear;
	}
}
