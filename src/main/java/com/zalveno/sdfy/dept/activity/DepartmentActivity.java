/*
 * Lists departments in a pull-to-refresh list. On creation, JSON cached in SharedPreferences under
 * this class's name is posted to the handler with what 1. With no cache, the activity waits for
 * the first layout pass and then triggers a refresh, which requests the list with act=list.
 * handleResult parses the reply, caches it and rebinds a new DepartmentAdapter. Tapping a row
 * opens DepartDetailActivity with that department's name and first content entry.
 */
package com.zalveno.sdfy.dept.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.view.RefreshableView;
import com.zalveno.sdfy.dept.adapter.DepartmentAdapter;
import com.zalveno.sdfy.dept.model.Department;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室列表
 */
public class DepartmentActivity extends SuperActionBarActivity implements
        ViewTreeObserver.OnGlobalLayoutListener, RefreshableView.PullToRefreshListener,
        AdapterView.OnItemClickListener {

    private BaseParam baseParam = new BaseParam();
    private DepartmentAdapter adapter;
    private List<Department> depts = new ArrayList<Department>();
    private RefreshableView refreshableView;
    private ListView dept_listview;

    @Override
    public int getLayoutId() {
        return R.layout.canpulllistview;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        title.setText(R.string.dept);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        dept_listview = (ListView) findViewById(R.id.listview);
        dept_listview.setOnItemClickListener(this);
        // Registers this activity as the pull listener, passing Constant.DEPARTMENT_ID as the
        // second argument.
        refreshableView.setOnRefreshListener(this, Constant.DEPARTMENT_ID);
        String json = SharedPreferencesTool
                .getSharedPreferences(DepartmentActivity.this).getString(
                        DepartmentActivity.class.getName(), null);
        // With no cache, refresh waits for a global layout so that it runs after the view has been
        // laid out.
        if (json == null) {
            refreshableView.getViewTreeObserver().addOnGlobalLayoutListener(
                    this);
        } else {
            // Cached JSON is handed to the handler as message 1 instead of making a network
            // request.
            handler.sendMessage(handler.obtainMessage(1, json));
        }
    }

    @Override
    public boolean handleResult(Object obj) {
        List<Department> parsed = GsonTool.fromJson(obj.toString(),
                new TypeToken<List<Department>>() {
                });
        // Only a response that parses is cached and shown, so a bad response keeps the previous
        // cache and the list the adapter shows.
        if (parsed != null) {
            depts = parsed;
            // The raw response string, not the parsed list, is what gets cached, so the next
            // launch can parse it again.
            SharedPreferencesTool.getEditor(this).putString(
                    DepartmentActivity.class.getName(), obj.toString());
            SharedPreferencesTool.getEditor(this).commit();
            adapter = new DepartmentAdapter(DepartmentActivity.this, depts);
            dept_listview.setAdapter(adapter);
        } else {
            // The empty view appears only while the list's adapter is missing or has no rows.
            dept_listview.setEmptyView(findViewById(R.id.empty));
        }
        return true;
    }

    @Override
    public void onRefresh() {
        needBack = false;
        baseParam.setAct("list");
        // Requests the department list with act=list; baseParam is reused across refreshes.
        httpTool = new HttpTool(Constant.DEPARTMENT, baseParam.toMap());
        httpTool.getData(true, handler);
        // Called right after getData returns.
        refreshableView.finishRefreshing();
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first because global layout fires repeatedly, so the automatic
        // refresh runs once.
        refreshableView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        refreshableView.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list has no header, so position indexes depts directly.
        Department dept = depts.get(position);
        intent = new Intent(this, DepartDetailActivity.class);
        param.put("com.zalveno.sdfy.common.model.constant.classType", DepartmentActivity.class);
        // The detail page gets only the first json entry's content under key_1, and the name under
        // key_2, which are the keys DepartDetailActivity reads.
        param.put("com.zalveno.sdfy.common.model.constant.key_1", dept.getJson().get(0).getContent());
        param.put("com.zalveno.sdfy.common.model.constant.key_2", dept.getkName());
        startActivity(setBundle(param));
        AnimationTool.enter(DepartmentActivity.this);
    }
}
