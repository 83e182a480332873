/*
 * Base ArrayAdapter that inflates getLayoutId once per new row, walks the row's view tree and
 * stores each widget in a ViewHolder under a generated key such as mTextView_1, then calls
 * displayView for binding. Recycled rows reuse the holder kept in the view's tag, so the tree walk
 * happens only on inflation. The numbering counters are instance fields, reset at the start of
 * each walk and carried through nested groups in depth-first order.
 */
package com.zalveno.sdfy.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.PhoneService;

import java.util.List;

/**
 * 父类Adapter，简化流程 每个View只需固定名称即可 如：TextView,名称依次命令为 mTextView_1~n
 * 
 * @param <T>
 */
public abstract class SuperAdapter<T> extends ArrayAdapter<T>
{
	// 记录布局中只个组件的数量
	private int count_textView = 0;
	private int count_imageView = 0;
	private int count_radioGroup = 0;
	private int count_button = 0;
	private int count_checkBox = 0;

	protected List<T> list;
	protected LayoutInflater mInflater;

	public SuperAdapter(Context context, List<T> list)
	{
		// Resource 0 is passed because getView inflates the row itself; keeping the list reference
		// lets getCount follow changes to that list.
		super(context, 0, list);
		this.list = list;
		mInflater = PhoneService.getLayoutInflaterService(context);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(getLayoutId(), parent, false);
			initHolder(viewHolder, convertView, true);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		displayView(viewHolder, position);
		return convertView;
	}

	/**
	 * Only the top-level call resets the counters, so numbering continues through nested groups.
	 * Example: root [TextView, LinearLayout[TextView, Button], TextView] gives mTextView_1,
	 * mTextView_2, mButton_1, mTextView_3.
	 */
	private void initHolder(ViewHolder viewHolder, View convertView, boolean resetCounters)
	{
		if (resetCounters)
		{
			count_textView = 0;
			count_imageView = 0;
			count_radioGroup = 0;
			count_button = 0;
			count_checkBox = 0;
		}
		// The root must be a ViewGroup; children not matched below are searched when they are
		// ViewGroups and skipped otherwise (e.g. a plain divider View).
		ViewGroup views = (ViewGroup) convertView;
		for (int i = 0; i < views.getChildCount(); i++)
		{
			View view = views.getChildAt(i);
			// Order matters: CheckBox is a Button and Button is a TextView, so the narrower types
			// are tested first; RadioGroup is tested before the generic ViewGroup, so the walk
			// does not recurse into it.
			if (view instanceof ImageView)
			{
				viewHolder.setValue("mImageView_" + (++count_imageView), view);
			}
			else if (view instanceof RadioGroup)
			{
				viewHolder.setValue("mRadioGroup_" + (++count_radioGroup), view);
				for (int j = 0; j < ((RadioGroup) view).getChildCount(); j++)
				{
					// Radio button numbering restarts at 1 for each group and uses only the
					// group's direct children.
					viewHolder.setValue("mRadioButton_" + (j + 1), ((RadioGroup) view).getChildAt(j));
				}
			}
			else if (view instanceof CheckBox)
			{
				viewHolder.setValue("mCheckBox_" + (++count_checkBox), view);
			}
			else if (view instanceof Button)
			{
				viewHolder.setValue("mButton_" + (++count_button), view);
			}
			else if (view instanceof TextView)
			{
				viewHolder.setValue("mTextView_" + (++count_textView), view);
			}
			else if (view instanceof ViewGroup)
			{
				initHolder(viewHolder, view, false);
			}
		}
	}

	protected abstract void displayView(ViewHolder viewHolder, int position);

	protected abstract int getLayoutId();
}
