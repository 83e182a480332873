package com.zalveno.sdfy.common.model;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.sdfy.common.util.Log;

/**
 * Bundles public view fields that callers fill either directly or by name through setValue.
 */
public class ViewHolder {

	public TextView mTextView_1;
	public TextView mTextView_2;
	public TextView mTextView_3;
	public TextView mTextView_4;
	public TextView mTextView_5;
	public TextView mTextView_6;
	public TextView mTextView_7;
	public ImageView mImageView_1;
	public ListView mlistview_1;
	public RadioGroup mRadioGroup_1;
	public RadioButton mRadioButton_1;
	public RadioButton mRadioButton_2;
	public Button mButton_1;
	public CheckBox mCheckBox_1;
	public GridView mGridView_1;
	
	public void setValue(String field,View view) {
		try {
			Log.d("ViewHolder", field + " " + view);
			// getField finds only public fields, so field must match one of the names above
			// exactly. An unknown name or a view of the wrong type throws; the exception is
			// printed and ignored, leaving the field unchanged.
			getClass().getField(field).set(this, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
