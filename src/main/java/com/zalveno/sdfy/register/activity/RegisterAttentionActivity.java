/*
 * Shows a static registration-notes page: after the superclass builds the layout, the title and
 * the single text view are both filled from string resources.
 */
package com.zalveno.sdfy.register.activity;

import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;

public class RegisterAttentionActivity extends SuperActionBarActivity
{
    
    @Override
    public int getLayoutId()
    {
        return R.layout.attention;
    }
    
    @Override
    public void createView(int layoutId)
    {
        super.createView(layoutId);
        title.setText(R.string.note_for_register);
        TextView textView = (TextView)findViewById(R.id.textview);
        textView.setText(this.getString(R.string.notes_for_registration));
    }
}
