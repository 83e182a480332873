/*
 * Sets up Universal Image Loader. initImageLoader must run before images are displayed through
 * ImageLoader. The two getters build one shared DisplayImageOptions and one shared first-display
 * listener on first use, then return the same instances.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalveno.sdfy.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络图片加载配置
 */
public class ImageLoaderTool {

	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener;

	public static void initImageLoader(Context context) {
		// Keeping a single size per image in the memory cache means a newly decoded size replaces
		// older sizes of the same image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory().build();
		ImageLoader.getInstance().init(config);
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		if (options == null) {
			// The loading drawable is shown while loading, for an empty uri and on failure; loaded
			// images are cached both in memory and on disk.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
					.showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading)
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return options;
	}

	// 图片第一次显示时淡入
	public static ImageLoadingListener getAnimateFirstDisplayListener() {
		if (animateFirstListener == null) {
			animateFirstListener = new SimpleImageLoadingListener() {
				// Remembers which uris have already faded in. add returns false for a repeat, so a
				// uri animates only once for the listener's lifetime; the synchronized set
				// tolerates callbacks from several threads.
				private final Set<String> displayed = Collections.synchronizedSet(new HashSet<String>());

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null && displayed.add(imageUri)) {
						// The view is cast to ImageView, and 500 is the fade duration in
						// milliseconds.
						FadeInBitmapDisplayer.animate((ImageView) view, 500);
					}
				}
			};
		}
		return animateFirstListener;
	}
}
