/*
 * Builds a focusable PopupWindow from a caller-supplied layout, full screen width and one third of
 * the screen high, and shows or hides the layout's choosehead header according to the constructor
 * flag. Callers use getPopupWindow to bind the inflated content and getPw to position and dismiss
 * the window.
 */
package com.zalveno.sdfy.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalveno.sdfy.R;

/**
 * 底部对话框
 * 
 */
public class PopupWindowTool {

	/** 底部弹出对话框 */
	private PopupWindow pw;
	/** 弹出对话框视图 */
	private View popupWindow;

	private RelativeLayout headView;

	/**
	 * The layout named by resurceId must contain a RelativeLayout with id choosehead.
	 * initPopupWindow runs first because it assigns headView, which the visibility switch below
	 * reads.
	 */
	public PopupWindowTool(Context context, boolean head, int resurceId) {
		initPopupWindow(context, resurceId);
		if (head) {
			headView.setVisibility(View.VISIBLE);
		} else {
			headView.setVisibility(View.GONE);
		}
	}

	/** 初始化弹对话框窗口 */
	@SuppressLint("InflateParams")
	private void initPopupWindow(Context context, int resurceId) {
		LayoutInflater inflater = PhoneService.getLayoutInflaterService(context);
		popupWindow = inflater.inflate(resurceId, null, false);
		headView = (RelativeLayout) popupWindow.findViewById(R.id.choosehead);
		// The height uses integer division, so a 1920-pixel-high screen gives 640 pixels and a
		// 1000-pixel screen gives 333.
		pw = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(context) / 3);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
	}

	public View getPopupWindow() {
		return popupWindow;
	}

	public PopupWindow getPw() {
		return pw;
	}

}
