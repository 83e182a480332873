/*
 * Fills sections_item rows from Section items with the doctor name and department text. The avatar
 * is loaded through ImageLoader with the shared display options and first-display listener.
 */
package com.zalveno.sdfy.register.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.register.model.Section;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SectionAdapter extends SuperAdapter<Section> {

	public SectionAdapter(Context context, List<Section> list) {
		super(context, list);
	}

	@Override
	protected void displayView(ViewHolder holder, int position) {
		Section section = list.get(position);
		// A null item leaves the row's views untouched.
		if (section != null) {
			holder.mTextView_1.setText(section.getDoctorName());
			holder.mTextView_2.setText(section.getDept());
			String url = section.getAvatar();
			// No image request is made for a null or empty avatar URL.
			if (url != null && !"".equals(url)) {
				ImageLoader.getInstance().displayImage(url,
						holder.mImageView_1,
						ImageLoaderTool.getDisplayImageOptions(),
						ImageLoaderTool.getAnimateFirstDisplayListener());
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sections_item;
	}
}
