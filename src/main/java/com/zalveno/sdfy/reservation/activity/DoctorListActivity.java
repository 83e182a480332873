/*
 * Shows the user's doctors as a list of Section entries fetched from a remote endpoint, and opens
 * either the login screen or an expert detail screen when a row is tapped. createView prepares the
 * spinner, title and list, then calls loadData, which shows the spinner and starts a GET that
 * reports to the inherited handler. handleResult parses the response into the sections field, and
 * onItemClick later reads that field by row position.
 */
package com.zalveno.sdfy.reservation.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.expert.activity.ExpertDetialActivity;
import com.zalveno.sdfy.register.adapter.SectionAdapter;
import com.zalveno.sdfy.register.model.Section;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

public class DoctorListActivity extends SuperActionBarActivity implements AdapterView.OnItemClickListener {
    CustomListView listview;
    List<Section> sections;

    @Override
    public int getLayoutId() {
        return R.layout.customlistview;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        // The spinner is built before loadData runs, because loadData shows its dialog straight
        // away.
        pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
        title.setText(R.string.mydoctor);
        listview = (CustomListView) findViewById(R.id.customlistview);
        listview.setOnItemClickListener(this);
        loadData();
    }

    private void loadData() {
        BaseParam url = new BaseParam();
        url.setAct("myDoctor");
        httpTool = new HttpTool("https://api.sdfy-service.example/v2/res/list", url.toMap(), getcApp().getCookie());
        pb.getProgressDialog().show();
        httpTool.get(handler);
    }

    @Override
    public boolean handleResult(Object obj) {
        // The response text is parsed as a JSON array of Section; a null or empty result leaves
        // the list without an adapter and shows the empty view instead.
        sections = GsonTool.fromJson(obj.toString(), new TypeToken<List<Section>>() {
        });
        if (sections != null && sections.size() > 0) {
            SectionAdapter adapter = new SectionAdapter(this, sections);
            listview.setAdapter(adapter);
        } else {
            listview.setEmptyView(findViewById(R.id.empty));
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the session check on the current time fails, the user is sent to login and no
        // section is passed along.
        if (Tools.isOverTime(new Date().getTime(), this)) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, ExpertDetialActivity.class);
            param.put("com.zalveno.sdfy.common.model.constant.key_1", sections.get(position));
            param.put("com.zalveno.sdfy.common.model.constant.key_3", sections.get(position).getBranch());
        }
        // The origin class is put in both branches, so the target screen receives it whether that
        // screen is login or expert detail.
        param.put("com.zalveno.sdfy.common.model.constant.classType", DoctorListActivity.class);
        RedirectActivity.go(this, setBundle(param));
    }
}
