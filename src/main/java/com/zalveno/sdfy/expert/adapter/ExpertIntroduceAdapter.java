/*
 * Fills a two-row expert introduction. Position 0 is the "擅长" row and carries a radio group whose
 * checks go back to ExpertDetialActivity.setChecked; the other positions are labelled "简历". A null
 * or empty text shows "暂无".
 */
package com.zalveno.sdfy.expert.adapter;

import android.view.View;
import android.widget.RadioGroup;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.expert.activity.ExpertDetialActivity;

import java.util.List;

public class ExpertIntroduceAdapter extends SuperAdapter<String> implements RadioGroup.OnCheckedChangeListener {

    private ExpertDetialActivity activity;

    public ExpertIntroduceAdapter(ExpertDetialActivity mContext, List<String> objects) {
        super(mContext, objects);
        activity = mContext;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two selector ids are forwarded; any other id is ignored.
        switch (checkedId) {
        case R.id.selector_a_1:
            activity.setChecked(R.id.selector_a_1);
            break;
        case R.id.selector_b_1:
            activity.setChecked(R.id.selector_b_1);
            break;
        default:
            break;
        }
    }

    @Override
    protected void displayView(ViewHolder holder, int position) {
        // Only row 0 shows the radio group and listens to it; activity.setText(0, ...) fills in
        // the two button labels.
        if (position == 0) {
            holder.mRadioGroup_1.setVisibility(View.VISIBLE);
            holder.mRadioGroup_1.setOnCheckedChangeListener(this);
            activity.setText(0, holder.mRadioButton_1, holder.mRadioButton_2);
            holder.mTextView_1.setText("擅长");
        } else {
            holder.mTextView_1.setText("简历");
        }

        if (list.get(position) == null || "".equals(list.get(position))) {
            holder.mTextView_2.setText("暂无");
        } else {
            holder.mTextView_2.setText(list.get(position));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expert_item_1;
    }
}
