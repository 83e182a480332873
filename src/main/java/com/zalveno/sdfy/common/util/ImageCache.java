/*
 * Keeps decoded resource bitmaps in a static map keyed by resource id and wraps them in new
 * BitmapDrawables, so repeated views share one Bitmap. get, removeCache and clearImageCache all
 * synchronize on the class.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地图片资源缓存，scaled为false时按原始像素解码
 */
public class ImageCache {

	private static final Map<Integer, Bitmap> CACHE = new HashMap<Integer, Bitmap>();

	private static synchronized BitmapDrawable get(Context context, int resId, boolean scaled) {
		Bitmap bitmap = CACHE.get(resId);
		// A bitmap recycled elsewhere, for example by ImageTool.recyleBitmap, is decoded again and
		// replaces the entry.
		if (bitmap == null || bitmap.isRecycled()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The cache key ignores scaled, so a bitmap decoded with one setting is reused for
			// later calls that pass the other.
			options.inScaled = scaled;
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
			CACHE.put(resId, bitmap);
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		// With scaled false, the bitmap keeps its source pixel size; setting the target density to
		// the bitmap's own stops the drawable from rescaling it when drawn.
		if (!scaled)
			drawable.setTargetDensity(bitmap.getDensity());
		return drawable;
	}

	public static void setImageBitmapDrawable(Context context, int resId, ImageView view, boolean scaled) {
		view.setImageDrawable(get(context, resId, scaled));
	}

	@SuppressWarnings("deprecation")
	public static void setImageBackgroundDrawable(Context context, int resId, View view, boolean scaled) {
		view.setBackgroundDrawable(get(context, resId, scaled));
	}

	public static synchronized void removeCache(int resId) {
		CACHE.remove(resId);
	}

	public static synchronized void clearImageCache() {
		CACHE.clear();
	}
}
