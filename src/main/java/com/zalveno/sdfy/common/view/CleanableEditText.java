/*
 * An EditText that shows a clear icon as its right compound drawable while it holds text;
 * releasing a touch over the icon empties the field. It listens to its own text changes to toggle
 * the icon, and the left, top and bottom drawables are left untouched.
 */
package com.zalveno.sdfy.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧带清除按钮的输入框，有内容时显示，点击清空
 */
public class CleanableEditText extends EditText implements TextWatcher {

	private Drawable clear;

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is a square one and a half times the text size, so 16px text gives a 24px icon.
		clear.setBounds(0, 0, (int) getTextSize() * 3 / 2, (int) getTextSize() * 3 / 2);
		addTextChangedListener(this);
		showClear(false);
	}

	private void showClear(boolean show) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is measured from the right edge inside the padding and is one icon wide;
		// checking drawable slot 2 ignores taps while the icon is hidden.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
			setText("");
			// Consuming the release stops the base class from also handling it as a cursor tap.
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		showClear(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
