/*
 * Shows expert sections in an expandable list. A spinner dialog opens while the expert list is
 * requested with act=list. handleResult closes the dialog, parses the response as a list of
 * Section and binds an ExpectTypeAdapter; when parsing yields null, the list stays without an
 * adapter.
 */
package com.zalveno.sdfy.expert.activity;

import android.app.ProgressDialog;
import android.widget.ExpandableListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.expert.adapter.ExpectTypeAdapter;
import com.zalveno.sdfy.expert.model.Section;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 専家　列表界面
 */
public class ExpertActivity extends SuperActionBarActivity {

    private ExpandableListView expectitem;

    @Override
    public int getLayoutId() {
        return R.layout.expect_item;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);

        title.setText(R.string.expert);
        // The dialog is created and shown before the request starts and stays up until
        // handleResult runs.
        pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
        pb.getProgressDialog().show();
        expectitem = (ExpandableListView) findViewById(R.id.ex_ListView);

        expectitem
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {

                    }
                });
        // Passing null removes the default expand/collapse arrow from each group.
        expectitem.setGroupIndicator(null);
        BaseParam url = new BaseParam();

        url.setAct("list");
        httpTool = new HttpTool("http://hosdata.example/hostest/newapi/expert.jsp", url.toMap());
        httpTool.get(handler);

    }

    @Override
    public boolean handleResult(Object obj) {
        // The dialog is dismissed before parsing, so an unparsable response still closes it.
        pb.getProgressDialog().dismiss();
        System.out.println("专家" + obj.toString());
        List<Section> sections = GsonTool.fromJson(obj.toString(),
                new TypeToken<List<Section>>() {
                });
        // A null parse leaves the list unbound.
        if (sections != null) {
            ExpectTypeAdapter expecttypeadapter = new ExpectTypeAdapter(
                    ExpertActivity.this, sections);
            expectitem.setAdapter(expecttypeadapter);
        }
        return true;
    }

}
