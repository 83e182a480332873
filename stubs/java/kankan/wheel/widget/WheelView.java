// Stand-in for the kankan wheel library: a vertical picker showing the items around the current one, changed by dragging.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
	private static final int ROWS = 5;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final SparseArray<View> views = new SparseArray<View>();
	private final LinearLayout holder;
	private WheelViewAdapter adapter;
	private int current, itemHeight;
	private float scroll, lastY;
	private Drawable foreground;
	/**
	 * In this stub, the foreground and shadows are not drawn until they are set, while the
	 * library's wheel draws default ones.
	 */
	private GradientDrawable topShadow, bottomShadow;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = new LinearLayout(context);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		views.clear();
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		if (index < 0 || index >= count() || index == current)
			return;
		int old = current;
		current = index;
		invalidate();
		for (OnWheelChangedListener l : listeners)
			l.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		foreground = getResources().getDrawable(resource);
		invalidate();
	}

	public void setShadowColor(int start, int middle, int end) {
		int[] colors = { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private View item(int index, int width) {
		View v = adapter.getItem(index, views.get(index), holder);
		views.put(index, v);
		v.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		return v;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		boolean exact = MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY;
		View v = count() > 0 ? item(0, exact ? MeasureSpec.getSize(widthSpec) : 0) : null;
		setMeasuredDimension(resolveSize(v == null ? 0 : v.getMeasuredWidth(), widthSpec),
				resolveSize(v == null ? 0 : v.getMeasuredHeight() * ROWS, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count() == 0)
			return;
		int w = getWidth(), h = getHeight(), center = h / 2;
		itemHeight = item(0, w).getMeasuredHeight();
		int last = Math.min(count() - 1, current + ROWS / 2 + 1);
		for (int i = Math.max(0, current - ROWS / 2 - 1); i <= last; i++) {
			canvas.save();
			canvas.translate(0, center - itemHeight / 2f + (i - current) * itemHeight + scroll);
			item(i, w).draw(canvas);
			canvas.restore();
		}
		if (topShadow != null) {
			topShadow.setBounds(0, 0, w, itemHeight * 3 / 2);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, h - itemHeight * 3 / 2, w, h);
			bottomShadow.draw(canvas);
		}
		if (foreground != null) {
			foreground.setBounds(0, center - itemHeight / 2, w, center + itemHeight / 2);
			foreground.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (count() == 0 || itemHeight == 0)
			return false;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scroll += e.getY() - lastY;
			int to = Math.max(0, Math.min(count() - 1, current - Math.round(scroll / itemHeight)));
			scroll += (to - current) * itemHeight;
			if (to == 0)
				scroll = Math.min(scroll, itemHeight / 2f);
			if (to == count() - 1)
				scroll = Math.max(scroll, -itemHeight / 2f);
			setCurrentItem(to);
			break;
		default:
			// In this stub, lifting the finger drops the leftover offset at once, with no fling or
			// settling animation like the library's wheel has.
			scroll = 0;
		}
		lastY = e.getY();
		invalidate();
		return true;
	}
}
