// Stand-in for the PhotoView library's PhotoViewAttacher: pinch zoom and drag on an ImageView through its matrix.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	private static final float MAX_SCALE = 3f;
	private final ImageView view;
	private final Matrix base = new Matrix(), zoom = new Matrix(), shown = new Matrix();
	private final RectF rect = new RectF();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaler;
	private final GestureDetector dragger;

	public PhotoViewAttacher(ImageView imageView) {
		view = imageView;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setOnTouchListener(this);
		view.addOnLayoutChangeListener(this);
		scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoom.getValues(values);
				float now = values[Matrix.MSCALE_X];
				float f = Math.max(1f, Math.min(MAX_SCALE, now * d.getScaleFactor())) / now;
				zoom.postScale(f, f, d.getFocusX(), d.getFocusY());
				apply();
				return true;
			}
		});
		// This stub handles only drags; the library's attacher also zooms on double tap and keeps
		// a fling moving after the finger lifts.
		dragger = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				zoom.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
		fit();
	}

	public void cleanup() {
		view.setOnTouchListener(null);
		view.removeOnLayoutChangeListener(this);
	}

	@Override
	public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
		fit();
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// In this stub, the parent is kept from intercepting every gesture, even at an image edge,
		// where the library by default lets the parent take over.
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null)
			v.getParent().requestDisallowInterceptTouchEvent(true);
		scaler.onTouchEvent(e);
		if (!scaler.isInProgress())
			dragger.onTouchEvent(e);
		return true;
	}

	private boolean imageRect() {
		Drawable d = view.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || view.getWidth() == 0)
			return false;
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return true;
	}

	private void fit() {
		if (!imageRect())
			return;
		base.setRectToRect(rect, new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
		apply();
	}

	// Shows base then zoom, keeping the image over the view: centred where smaller, edge to edge where larger.
	private void apply() {
		if (!imageRect())
			return;
		shown.set(base);
		shown.postConcat(zoom);
		shown.mapRect(rect);
		float dx = keep(rect.left, rect.right, view.getWidth()), dy = keep(rect.top, rect.bottom, view.getHeight());
		zoom.postTranslate(dx, dy);
		shown.postTranslate(dx, dy);
		view.setImageMatrix(shown);
	}

	private static float keep(float start, float end, int size) {
		if (end - start <= size)
			return (size - end - start) / 2;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}
}
