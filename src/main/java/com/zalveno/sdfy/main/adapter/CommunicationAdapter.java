/*
 * Binds each Communication to a list row, showing its name, creation time, title and detail as
 * text and loading its avatar asynchronously through the Universal Image Loader singleton, with
 * display options and a first-display listener taken from ImageLoaderTool. SuperAdapter calls
 * displayView for each row and inflates the layout returned by getLayoutId.
 */
package com.zalveno.sdfy.main.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.main.model.Communication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommunicationAdapter extends SuperAdapter<Communication> {

	public CommunicationAdapter(Context context, List<Communication> list) {
		super(context, list);
	}

	@Override
	protected void displayView(ViewHolder viewHolder, int position) {
		Communication model = list.get(position);
		viewHolder.mTextView_1.setText(model.getName());
		viewHolder.mTextView_2.setText(model.getCreated_at());
		viewHolder.mTextView_3.setText(model.getTitle());
		viewHolder.mTextView_4.setText(model.getDetail());
		ImageLoader.getInstance().displayImage(model.getAvatar(), viewHolder.mImageView_1, ImageLoaderTool.getDisplayImageOptions(), ImageLoaderTool.getAnimateFirstDisplayListener());
		
	}

	/**
	 * ImageLoader is a process-wide singleton, so this clears every image held in its memory
	 * cache, including those cached by other screens; CommunicationFragment calls it from
	 * onDestroy.
	 */
	public void clearMenory() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.communication_list_item;
	}

}
