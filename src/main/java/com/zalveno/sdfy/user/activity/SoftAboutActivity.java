/*
 * Shows the about screen, filling the version label with "Android版  v" followed by the name from
 * Tools.getVersionName.
 */
package com.zalveno.sdfy.user.activity;

import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.Tools;

public class SoftAboutActivity extends SuperActionBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.soft_about;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        title.setText(R.string.soft_about);
        TextView version = (TextView) findViewById(R.id.version);
        // The label is built at runtime, so it needs no layout change when that version name
        // changes.
        version.setText("Android版  v" + Tools.getVersionName(this));
    }

}
