/*
 * Shows one department's detail: the page title comes from the key_2 entry of the passed map, and
 * the HTML body from the key_1 entry is rendered in a WebView.
 */
package com.zalveno.sdfy.dept.activity;

import android.webkit.WebView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;

public class DepartDetailActivity extends SuperActionBarActivity {

    private WebView wv_dept_detail;

    @Override
    public int getLayoutId() {
        return R.layout.dept_detail;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        wv_dept_detail = (WebView) findViewById(R.id.wv_dept_detail);
        title.setText(map.get("com.zalveno.sdfy.common.model.constant.key_2").toString());
        // Renders the HTML string as UTF-8 with no base URL or history URL; toString throws if the
        // key_1 entry is absent.
        wv_dept_detail.loadDataWithBaseURL(null, map.get("com.zalveno.sdfy.common.model.constant.key_1").toString(),
                "text/html;charset=utf-8", "utf-8", null);
    }
}
