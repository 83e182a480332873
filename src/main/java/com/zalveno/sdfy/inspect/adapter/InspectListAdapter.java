/*
 * Lists test results and marks each one as normal, low or high by comparing its numeric result
 * with the range in its standard text. Low and high rows are painted red and get a down or up
 * arrow. The row layout comes from getLayoutId and the holder is filled in displayView, the two
 * hooks overridden from SuperAdapter.
 */
package com.zalveno.sdfy.inspect.adapter;

import android.content.Context;
import android.graphics.Color;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.inspect.model.Content;

import java.util.List;

/**
 * 检验列表Adapter
 * 
 */
public class InspectListAdapter extends SuperAdapter<Content> {

	public InspectListAdapter(Context context, List<Content> objects) {
		super(context, objects);
	}

	/**
	 * 0代表正常，1代表偏低，2代表偏高
	 */
	@Override
	public int getItemViewType(int position) {
		return verty(list.get(position).getResult(), list.get(position).getBz());

	}

	/**
	 * 3中类型
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	protected void displayView(ViewHolder viewHolder, int position) {
		// Only types 1 and 2 set the arrow and the red colour. ListView hands a recycled row back
		// only to a position of the same view type, so normal rows never receive a red, arrowed
		// view.
		if (getItemViewType(position) == 1) {
			viewHolder.mTextView_4.setText("↓");
			intcolor(viewHolder);
		} else if (getItemViewType(position) == 2) {
			viewHolder.mTextView_4.setText("↑");
			intcolor(viewHolder);
		}
		viewHolder.mTextView_1.setText(list.get(position).getName());
		viewHolder.mTextView_2.setText(list.get(position).getMs());
		viewHolder.mTextView_3.setText(list.get(position).getResult());
		viewHolder.mTextView_5.setText(list.get(position).getBz());
		viewHolder.mTextView_6.setText(list.get(position).getUnit());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.iteminspectlist;
	}

	/**
	 * 设置颜色
	 * @param viewHolder
	 */
	private void intcolor(ViewHolder viewHolder) {
		viewHolder.mTextView_1.setTextColor(Color.RED);
		viewHolder.mTextView_2.setTextColor(Color.RED);
		viewHolder.mTextView_3.setTextColor(Color.RED);
		viewHolder.mTextView_4.setTextColor(Color.RED);
		viewHolder.mTextView_5.setTextColor(Color.RED);
		viewHolder.mTextView_6.setTextColor(Color.RED);
	}

	/**
	 * 判断检验结果是否正常
	 * @param result
	 * @param bz
	 * @return
	 */
	private int verty(String result, String bz) {
		// The standard is read as "low-high". For bz "3.5-5.5", a result of "3.0" gives 1, "6.1"
		// gives 2 and "4.2" gives 0. A standard without "-", or a value that fails to parse, also
		// gives 0.
		String[] arr = bz.split("-");
		if (arr.length > 1) {
			try {
				if (Double.parseDouble(result) < Double.parseDouble(arr[0])) {
					return 1;
				} else if (Double.parseDouble(result) > Double
						.parseDouble(arr[1])) {
					return 2;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
