/*
 * Lists an expert's work periods, with a radio group on row 0 whose checks go back to
 * ExpertDetialActivity.setChecked. An empty WorkTime shows a single "no schedule" line; otherwise
 * the row shows the formatted date with its half-day label, plus the section name.
 */
package com.zalveno.sdfy.expert.adapter;

import android.view.View;
import android.widget.RadioGroup;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.FormatDate;
import com.zalveno.sdfy.expert.activity.ExpertDetialActivity;
import com.zalveno.sdfy.expert.model.WorkTime;

import java.util.List;

public class WorkTimeAdapter extends SuperAdapter<WorkTime> implements RadioGroup.OnCheckedChangeListener {

    private ExpertDetialActivity activity;

    public WorkTimeAdapter(ExpertDetialActivity mContext, List<WorkTime> objects) {
        super(mContext, objects);
        activity = mContext;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two selector ids are forwarded; any other id is ignored.
        switch (checkedId) {
        case R.id.selector_a_2:
            activity.setChecked(R.id.selector_a_2);
            break;
        case R.id.selector_b_2:
            activity.setChecked(R.id.selector_b_2);
            break;
        default:
            break;
        }
    }

    @Override
    protected void displayView(ViewHolder holder, int position) {
        // The other rows hide the group explicitly, so a view first used for row 0 loses it when
        // reused.
        if (position == 0) {
            holder.mRadioGroup_1.setVisibility(View.VISIBLE);
            holder.mRadioGroup_1.setOnCheckedChangeListener(this);
            activity.setText(1, holder.mRadioButton_1, holder.mRadioButton_2);
        }else{
            holder.mRadioGroup_1.setVisibility(View.GONE);
        }
        WorkTime wt = list.get(position);
        // The two text views hidden here are made visible again in the other branch, for views
        // reused from empty rows.
        if (wt.isEmpty()) {
            holder.mTextView_1.setText("暂无该专家排班信息");
            holder.mTextView_2.setVisibility(View.GONE);
            holder.mTextView_3.setVisibility(View.GONE);
        }else{
            String time = "";
            // Half "1" is morning and "2" is afternoon; anything else, null included, reads "全部".
            // For example, "2" gives the formatted date, a space and "下午".
            if ("1".equals(wt.getHalf())) {
                time = "上午";
            } else if ("2".equals(wt.getHalf())) {
                time = "下午";
            } else {
                time = "全部";
            }
            holder.mTextView_1.setText(FormatDate.format(wt.getDate()) + " " + time);
            holder.mTextView_2.setText(wt.getSectionName());
            holder.mTextView_2.setVisibility(View.VISIBLE);
            holder.mTextView_3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expert_item_2;
    }
}
