// Stand-in for the SlidingMenu library: content that slides right to uncover a menu lying behind it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	private final FrameLayout behind, above;
	private final int slop, margin;
	private Drawable shadow;
	private int shadowWidth;
	private float fade, downX;
	private boolean showing, dragging, marginTouch;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(INVISIBLE);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setContent(int layout) {
		above.removeAllViews();
		inflate(getContext(), layout, above);
	}

	public void setMenu(int layout) {
		behind.removeAllViews();
		inflate(getContext(), layout, behind);
	}

	public void setMode(int mode) {
		// LEFT is the only side this stand-in offers.
	}

	public void setTouchModeAbove(int mode) {
		// Only TOUCHMODE_MARGIN lets a drag open the closed menu in this stub; any other mode
		// turns opening by drag off, while the library's TOUCHMODE_FULLSCREEN lets the drag start
		// anywhere on the content.
		marginTouch = mode == TOUCHMODE_MARGIN;
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res);
	}

	public void setBehindOffsetRes(int res) {
		((LayoutParams) behind.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(res);
		behind.requestLayout();
	}

	public void setFadeDegree(float degree) {
		fade = degree;
	}

	public void showMenu() {
		slide(true);
	}

	public void showContent() {
		slide(false);
	}

	private float menuWidth() {
		return Math.max(1, behind.getWidth());
	}

	private void slide(boolean open) {
		showing = open;
		ValueAnimator a = ValueAnimator.ofFloat(above.getTranslationX(), open ? menuWidth() : 0);
		a.addUpdateListener(v -> moveTo((Float) v.getAnimatedValue()));
		a.start();
	}

	private void moveTo(float x) {
		above.setTranslationX(x);
		behind.setAlpha(1 - fade * (1 - x / menuWidth()));
		behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			dragging = showing ? downX >= above.getTranslationX() : marginTouch && downX < margin;
			return showing && dragging;
		}
		return dragging && Math.abs(e.getX() - downX) > slop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!dragging)
			return false;
		float dx = e.getX() - downX;
		float x = Math.max(0, Math.min(menuWidth(), (showing ? menuWidth() : 0) + dx));
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			moveTo(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			slide(Math.abs(dx) > slop && x > menuWidth() / 2);
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int x = (int) above.getTranslationX();
		if (shadow != null && x > 0) {
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		}
	}
}
