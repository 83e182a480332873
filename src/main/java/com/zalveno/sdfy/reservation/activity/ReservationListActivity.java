/*
 * Loads the user's reservations and lists each one by doctor name and date, and also reports the
 * result of a cancel request. handleResult serves both kinds of response and tells them apart only
 * by the isCancel flag. The public isCancel and position fields, with getPb and getHandler, let
 * other code send a cancel request through this activity's handler, so that the next response is
 * read as a cancel result for the entry at position.
 */
package com.zalveno.sdfy.reservation.activity;

import android.app.ProgressDialog;
import android.os.Handler;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.adapter.AdapterTool;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.reservation.model.Reservation;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationListActivity extends SuperActionBarActivity {
    private CustomListView listView;
    /**
     * When true, the next response is treated as a cancel result, and handleResult turns it back
     * to false on that response.
     */
    public boolean isCancel = false;
    /**
     * Index into reservations of the entry whose status becomes "3" after a successful cancel.
     */
    public int position;
    private List<Reservation> reservations;

    @Override
    public int getLayoutId() {
        return R.layout.customlistview;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
        title.setText(R.string.reservation);
        listView = (CustomListView) findViewById(R.id.customlistview);
        loadData();
    }

    private void loadData() {
        BaseParam url = new BaseParam();
        url.setAct("my");

        httpTool = new HttpTool("https://api.sdfy-service.example/v2/res/my", url.toMap(), getcApp().getCookie());
        pb.getProgressDialog().show();
        httpTool.get(handler);
    }

    @Override
    public boolean handleResult(Object obj) {

        if (isCancel) {
            // a cancel response: reset the flag and report the outcome
            isCancel = !isCancel;
            JSONObject jsonobject;
            try {
                jsonobject = new JSONObject(obj.toString());
                // Code "10000" counts as success; both outcomes show the server's description, but
                // only success changes the stored status.
                if ("10000".equals(jsonobject.getString("code"))) {
                    ToastTool.show(this, jsonobject.getString("description"));
                    reservations.get(position).setStatus("3");
                } else {
                    ToastTool.show(this, jsonobject.getString("description"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            reservations = GsonTool.fromJson(obj.toString(), new TypeToken<List<Reservation>>() {
            });
            // A null parse result and an empty array both fall through to the empty view.
            if (reservations == null || reservations.size() <= 0) {
                listView.setEmptyView(findViewById(R.id.empty));
            } else {
                // Each reservation's doctorName and date fill the two text lines of the built-in
                // two-line row layout.
                listView.setAdapter(AdapterTool.getSimpleAdapter(this, reservations, android.R.layout.simple_list_item_2,
                        new String[] { "doctorName", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }, null));
            }
        }
        return true;

    }

    public ProgressBar getPb() {
        return pb;
    }

    public Handler getHandler() {
        return handler;
    }

}
