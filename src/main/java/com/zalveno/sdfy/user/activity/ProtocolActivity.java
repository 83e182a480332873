/*
 * Shows the user agreement in a single text view, read from the protocol.txt asset and decoded as
 * UTF-8.
 */
package com.zalveno.sdfy.user.activity;

import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.Tools;

import java.io.IOException;

public class ProtocolActivity extends SuperActionBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.attention;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        title.setText(R.string.protocol);
        TextView textView = (TextView) findViewById(R.id.textview);
        // If reading the asset fails, the exception is dropped and the view keeps the text from
        // its layout.
        try {
            String info = Tools.streamToString(getResources().getAssets().open("protocol.txt"),
                    "utf-8");
            textView.setText(info);
        } catch (IOException e) {
        }
    }
}
