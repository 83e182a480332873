/*
 * Enables a target view and turns it white once the watched text differs from the original text,
 * then greys and disables it again if the text returns to that original. The original is captured
 * in beforeTextChanged, which runs before each edit, and is compared in afterTextChanged.
 */
package com.zalveno.sdfy.user.listener;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zalveno.sdfy.common.util.Log;

public class TextChangedListener implements TextWatcher
{
    private String text = "";
    /**
     * Stays true until a non-empty original is captured; setFirst re-arms it so the next edit
     * records a new baseline.
     */
    private boolean first = true;
    private View view = null;

    private static final String TAG = "TextListener";

    public TextChangedListener(View view)
    {
        this.view = view;
    }

    public void setFirst()
    {
        this.first = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // 记录第一次出现的非空原始文本
        if (first)
        {
            // Empty text leaves first true, so the baseline is taken from the first non-empty text
            // seen before an edit.
            this.text = s.toString()+"";
            Log.i("ModifyPersonInfoActivity", this.text+"nmd");
            if (!this.text.equals(""))
            {
                first = false;
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        Log.i("ModifyPersonInfoActivity", s.toString());
        if (view instanceof TextView)
        {
        	
            // Example: original "Tom", typed "Tomx", differs, so the view becomes white and
            // enabled; deleting back to "Tom" makes it grey and disabled.
            if (!text.equals(s.toString() + ""))
            {
                ((TextView) view).setTextColor(Color.WHITE);
                ((TextView) view).setEnabled(true);
            }
            else
            {
                ((TextView) view).setTextColor(Color.LTGRAY);
                ((TextView) view).setEnabled(false);
            }
        }
        else
        {
            // A view that is not a TextView is never changed; the edit is only logged.
            Log.i(TAG, "暂不能修改信息");
        }

    }

}
