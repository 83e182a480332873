/*
 * Draws a half-transparent orange circle with a 20 dp radius at the point given to setXY; recyle
 * hides it by resetting x and y to -1 and redrawing.
 */
package com.zalveno.sdfy.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 点击位置的圆圈效果
 */
public class ClickEffectView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x = -1;
	private float y = -1;

	public ClickEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.argb(128, 255, 128, 0));
	}

	public void setXY(float x, float y) {
		// y 相对内容区顶部
		int[] location = new int[2];
		int[] content = new int[2];
		getLocationOnScreen(location);
		getRootView().findViewById(android.R.id.content).getLocationOnScreen(content);
		// x is converted from screen to view-local coordinates; y only has the view's offset below
		// the content area's top subtracted.
		this.x = x - location[0];
		this.y = y - (location[1] - content[1]);
	}

	public void recyle() {
		x = -1;
		y = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A negative x marks that no point is set, so nothing is drawn.
		if (x >= 0)
			canvas.drawCircle(x, y, 20 * getResources().getDisplayMetrics().density, paint);
	}
}
