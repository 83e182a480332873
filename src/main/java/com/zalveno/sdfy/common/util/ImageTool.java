/*
 * Detaches the drawable from an ImageView and recycles its bitmap to free pixel memory.
 */
package com.zalveno.sdfy.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageTool {

	// 释放ImageView中的图片
	public static void recyleBitmap(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		// The view is cleared first so it no longer draws the bitmap after recycle; a drawable
		// that is not a BitmapDrawable is just detached.
		imageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
	}
}
