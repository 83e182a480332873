package com.zalveno.sdfy.expert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.expert.model.Result;

import java.util.List;

public class ExpertScheduleAdapter extends SuperAdapter<Result> {

    public ExpertScheduleAdapter(Context mContext, List<Result> objects) {
        super(mContext, objects);

    }

    @Override
    protected void displayView(ViewHolder holder, int position) {
        Result time = list.get(position);
        // getLeftNum must not be null here. Rows with no slots left get grey text, matching the
        // activity, which ignores taps on them; a recycled row with slots gets the layout's colour back.
        if(time.getLeftNum().equals("0")){
            holder.mTextView_5.setTextColor(Color.GRAY);
        } else {
            holder.mTextView_5.setTextColor(Color.parseColor("#1565C0"));
        }
        /* 开始就诊时间 */
        holder.mTextView_1.setText("开始时间：" + Tools.formatDate(time.getStartTime()));
        /* 结束就诊时间 */
        holder.mTextView_2.setText("结束时间：" + Tools.formatDate(time.getEndTime()));
        /* 余号 */
        holder.mTextView_3.setText("余号：" + time.getLeftNum());
        // This adapter always hides the fourth text view.
        holder.mTextView_4.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expert_schedule;
    }
}
