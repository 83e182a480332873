/*
 * Shows the booked appointment as label and value rows and offers two ways off the screen. The
 * Order from the passed-in map is turned into a field map, and six chosen fields become
 * ServiceAdapterModel rows for the simple adapter. "complete" acts like the back button, and
 * "reservation" opens the reservation list, or login if the session has expired.
 */
package com.zalveno.sdfy.expert.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperSimpleAdapterActivity;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.expert.model.Order;
import com.zalveno.sdfy.reservation.activity.ReservationListActivity;
import com.zalveno.sdfy.serviceprice.model.ServiceAdapterModel;
import com.zalveno.sdfy.user.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ResultDisplayActivity extends SuperSimpleAdapterActivity<ServiceAdapterModel> {

    private Button  complete,reservation;

    @Override
    public int getLayoutId() {
        return R.layout.result_display;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        title.setText("预约成功");
        listview = (CustomListView) findViewById(R.id.display_list);
        complete = (Button) findViewById(R.id.complete);
        reservation = (Button) findViewById(R.id.reservation);
        complete.setOnClickListener(this);
        reservation.setOnClickListener(this);

        Order order = (Order) map.get("com.zalveno.sdfy.common.model.constant.key_1");

        // The keys below are looked up in this map, so they must match the Order field names that
        // Tools.toMap produces.
        HashMap<String, Object> result = Tools.toMap(order);

        from = new String[] { "project", "content" };
        resource = R.layout.service_detail;
        to = new int[] { R.id.service_project, R.id.service_content };

        // Keys and labels pair up by index, so both arrays must keep the same length and order.
        String[] keys = { "verification", "number", "sectionName", "doctorName", "date", "cost" };
        String[] labels = { "取号验证码", "就诊序号", "挂号科室", "医生姓名", "就诊日期", "挂号费用" };

        list = new ArrayList<ServiceAdapterModel>();

        // An empty map adds no rows at all; a key missing from a non-empty map still adds its row,
        // with a null value.
        for (int i = 0; result.size() > 0 && i < keys.length; i++) {
            list.add(new ServiceAdapterModel(labels[i], result.get(keys[i])));
        }

        setAdapter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(!isBack){
            switch (v.getId()) {
            case R.id.complete:
                //完成时用返回按键代替；
                back.performClick();
                break;
            case R.id.reservation:
                // After an expired session, login gets this class as classType; otherwise the
                // reservation list gets ExpertDetialActivity.
                if (Tools.isOverTime(new Date().getTime(), this)) {
                    intent = new Intent(this, LoginActivity.class);
                    param.put("com.zalveno.sdfy.common.model.constant.classType", ResultDisplayActivity.class);
                }else{
                    intent = new Intent(this, ReservationListActivity.class);
                    param.put("com.zalveno.sdfy.common.model.constant.classType", ExpertDetialActivity.class);
                }
                RedirectActivity.go(this, setBundle(param));
                break;
            }
        }
    }
}
