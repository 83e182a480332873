/*
 * Fetches a list of health chart images from the server and shows them in a list, and tapping a
 * row opens that row's picture in a gesture image activity. initView builds the progress dialog
 * and the handler before loadData starts the GET request. The reply arrives as a message on the
 * main looper, is parsed from JSON, and either fills a HealthFormAdapter or shows the empty view.
 * The tapped image is handed over as a PNG in the cache directory.
 */
package com.zalveno.sdfy.healthrecord.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.healthrecord.activity.GestureImageViewActivity;
import com.zalveno.sdfy.healthrecord.activity.HealthRecordsActivity;
import com.zalveno.sdfy.healthrecord.adapter.HealthFormAdapter;
import com.zalveno.sdfy.healthrecord.model.HealthRecord;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class HealthImageFragment extends SuperFragment implements AdapterView.OnItemClickListener {

    private ProgressBar pb;
    private FragmentActivity fa;
    private Handler handler;
    private CustomListView listView;
    private HealthFormAdapter adapter;
    private List<HealthRecord> healthRecords;
    private TextView emptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept to build the adapter and intents; the cast requires the host to be a
        // FragmentActivity.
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
        // The handler must exist before loadData passes it to the request, and pb must exist
        // before loadData shows it.
        initHandler();
        loadData();
    }

    private void initHandler() {
        // Bound to the main looper so the dialog and list are touched on the UI thread, whatever
        // thread delivers the reply.
        handler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                pb.getProgressDialog().dismiss();
                healthRecords = GsonTool.fromJson(msg.obj.toString(), new TypeToken<List<HealthRecord>>() {});

                // A null parse result and an empty list both fall through to the empty view.
                if (null != healthRecords && healthRecords.size() > 0) {
                    adapter = new HealthFormAdapter(fa, healthRecords);
                    listView.setAdapter(adapter);
                } else {
                    listView.setEmptyView(emptyView);
                }
            }
        };
    }

    private void loadData() {
        BaseParam url = new BaseParam();
        url.setAct("list");
        // The request carries only act=list plus the cookie held by the application object.
        httpTool = new HttpTool("http://hosdata.example/hostest/api/app/chart.jsp", url.toMap(), ((CustomApplication) getActivity().getApplication()).getCookie());
        pb.getProgressDialog().show();
        httpTool.get(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is set only after a non-empty list arrives; otherwise there is nothing to clear.
        if (adapter != null) {
            adapter.clearMemory();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(fa, GestureImageViewActivity.class);
        intent.putExtra("com.zalveno.sdfy.common.model.constant.key_1", HealthRecordsActivity.class);
        ImageView iv = (ImageView) view.findViewById(R.id.form);

        // The image goes through a cache file, since an intent's extras have no room for a large one.
        File file = new File(fa.getCacheDir(), "health_image.png");
        // The fixed file name means each tap overwrites the previous image, and PNG is lossless,
        // so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((BitmapDrawable) iv.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The receiver gets only the file path under key_2, not the bitmap itself.
        intent.putExtra("com.zalveno.sdfy.common.model.constant.key_2", file.getPath());

        RedirectActivity.go(fa, intent);
    }
}
