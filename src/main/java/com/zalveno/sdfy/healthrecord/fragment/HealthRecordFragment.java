/*
 * Loads health records from the server and lists each one's title and name. Tapping a row either
 * sends the user to login or opens that record's detail screen. initView creates the dialog and
 * the handler before loadData issues the GET request. The handler runs on the main looper and
 * parses the JSON reply into healthRecords, which onItemClick later reads as well. Rows are built
 * with a plain SimpleAdapter over maps rather than a custom adapter.
 */
package com.zalveno.sdfy.healthrecord.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.healthrecord.activity.HealthRecordDetailActivity;
import com.zalveno.sdfy.healthrecord.activity.HealthRecordsActivity;
import com.zalveno.sdfy.healthrecord.model.HealthRecord;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HealthRecordFragment extends SuperFragment implements AdapterView.OnItemClickListener {
    private ProgressBar pb;
    private FragmentActivity fa;
    private Handler handler;
    /**
     * Filled by the handler and read by onItemClick, so clicks depend on it holding the same
     * records, in the same order, as the rows.
     */
    private List<HealthRecord> healthRecords;
    private CustomListView listView;
    private TextView emptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fa = (FragmentActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customlistview;
    }

    @Override
    protected void initView(View v) {
        pb = new ProgressBar(getActivity(), ProgressDialog.STYLE_SPINNER);
        listView = (CustomListView) v.findViewById(R.id.customlistview);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) v.findViewById(R.id.empty);
        // Order matters: loadData hands the handler to the request and shows pb, so both must be
        // created first.
        initHandler();
        loadData();
    }

    private void initHandler() {
        handler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                pb.getProgressDialog().dismiss();
                healthRecords = GsonTool.fromJson(msg.obj.toString(), new TypeToken<List<HealthRecord>>() {});

                if (null != healthRecords && healthRecords.size() > 0) {
                    // One map per record, in record order, keyed by the same names the
                    // SimpleAdapter's from array uses.
                    List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < healthRecords.size(); i++) {
                        HashMap<String, Object> value = new HashMap<String, Object>();
                        value.put("title", healthRecords.get(i).getTitle());
                        value.put("name", healthRecords.get(i).getName());
                        data.add(value);
                    }

                    // Pairs the two arrays by index: title fills the service_result_name view and
                    // name fills the service_result_price view of the servicelist layout.
                    SimpleAdapter adapter = new SimpleAdapter(fa, data, R.layout.servicelist,
                            new String[] { "title", "name" }, new int[] { R.id.service_result_name, R.id.service_result_price });
                    listView.setAdapter(adapter);
                } else {
                    // Reached when parsing yields null or an empty list.
                    listView.setEmptyView(emptyView);
                }
            }
        };
    }

    private void loadData() {
        BaseParam url = new BaseParam();
        url.setAct("list");
        // Sends act=list along with the cookie stored in the application object.
        httpTool = new HttpTool("http://hosdata.example/hostest/api/app/record.jsp", url.toMap(), ((CustomApplication) getActivity().getApplication()).getCookie());
        pb.getProgressDialog().show();
        httpTool.get(handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tools.isOverTime is given the current time in milliseconds. When it returns true, the
        // user goes to LoginActivity with TabActivity as the class type; otherwise the user goes
        // to the detail screen.
        if (Tools.isOverTime(new Date().getTime(), getActivity())) {
            intent = new Intent(getActivity(), LoginActivity.class);
            param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
            RedirectActivity.go(getActivity(), setBundle(param));
        } else {
            intent = new Intent(getActivity(), HealthRecordDetailActivity.class);
            param.put("com.zalveno.sdfy.common.model.constant.classType", HealthRecordsActivity.class);
            // The detail screen receives the record's time under key_1 and its id under key_2.
            // position indexes healthRecords directly because each row was built from the record
            // at the same index.
            param.put("com.zalveno.sdfy.common.model.constant.key_1", healthRecords.get(position).getTime());
            param.put("com.zalveno.sdfy.common.model.constant.key_2", healthRecords.get(position).getId());
            RedirectActivity.go(getActivity(), setBundle(param));
        }
    }
}
