/*
 * Fills sections_item rows from ExpertDetail items with the doctor name, the title and a rounded
 * avatar; SectionActivity uses it for its expert list.
 */
package com.zalveno.sdfy.register.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.register.model.ExpertDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SpecialAdapter extends SuperAdapter<ExpertDetail> {

	public SpecialAdapter(Context context, List<ExpertDetail> list) {
		super(context, list);
	}

	@Override
	protected void displayView(ViewHolder holder, int position) {
		ExpertDetail section = list.get(position);
		if (section != null) {
			holder.mTextView_1.setText(section.getDoctorName());
			holder.mTextView_2.setText(section.getTitle());
			String url = section.getAvatar();
			// Options are rebuilt on each bind. The expert placeholder shows while loading, for an
			// empty or null URL and on failure. Images are cached in memory and on disk, and the
			// rounded displayer draws corners of radius 90 pixels.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_avatar_expert)
					.showImageForEmptyUri(R.drawable.ic_avatar_expert)
					.showImageOnFail(R.drawable.ic_avatar_expert)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(90)).build();
			// Unlike SectionAdapter, this always calls displayImage, so a missing URL shows the
			// placeholder rather than leaving the previous image.
			ImageLoader.getInstance().displayImage(url, holder.mImageView_1,
					options, ImageLoaderTool.getAnimateFirstDisplayListener());
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sections_item;
	}
}
