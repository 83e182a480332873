/*
 * Binds each FormModel to a detail row. The first text view shows the model's name and the second
 * shows its value; when the model has an InnerName list, the value is treated as an id and shown
 * as the matching entry's readable name.
 */
package com.zalveno.sdfy.healthrecord.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.healthrecord.model.FormModel;
import com.zalveno.sdfy.healthrecord.model.InnerName;

import java.util.List;

public class FormModelAdapter extends SuperAdapter<FormModel> {

    public FormModelAdapter(Context context, List<FormModel> list) {
        super(context, list);
    }

    @Override
    protected void displayView(ViewHolder holder, int position) {
        holder.mTextView_1.setText(list.get(position).getName());
        if (list.get(position).getInnerName() != null) {
            List<InnerName> innerNames = list.get(position).getInnerName();
            for (int j = 0; j < innerNames.size(); j++) {
                // The value is compared with each InnerName id and the first match wins. For
                // example, value "2" with ids "1" and "2" shows the second entry's name and then
                // stops the loop.
                if (list.get(position).getValue().equals(innerNames.get(j).getId())) {
                    holder.mTextView_2.setText(innerNames.get(j).getName());
                    break;
                }
            }
        } else {
            holder.mTextView_2.setText(list.get(position).getValue());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_health_detail;
    }

}
