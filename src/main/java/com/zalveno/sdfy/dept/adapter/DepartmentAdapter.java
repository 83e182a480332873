/*
 * Binds each Department to dept_item, with its name in the first text view and its first json
 * entry's content, parsed as HTML, in the second.
 */
package com.zalveno.sdfy.dept.adapter;

import android.content.Context;
import android.text.Html;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.dept.model.Department;

import java.util.List;

public class DepartmentAdapter extends SuperAdapter<Department> {

    public DepartmentAdapter(Context context, List<Department> departments) {
        super(context, departments);
    }

    @Override
    protected void displayView(ViewHolder holder, int position) {
        holder.mTextView_1.setText(list.get(position).getkName());
        // Html.fromHtml turns the markup into styled text; getJson must hold at least one entry,
        // or get(0) throws.
        holder.mTextView_2.setText(Html
                .fromHtml(list.get(position).getJson().get(0)
                        .getContent()));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dept_item;
    }
}
