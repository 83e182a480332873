/*
 * Fills grid cells of the item_grid layout from AdapterModel items, each showing its key as text
 * and its image resource through ImageCache; clear evicts those cached images again.
 */
package com.zalveno.sdfy.main.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.ImageCache;
import com.zalveno.sdfy.main.model.AdapterModel;

import java.util.List;

public class IndexGridViewAdapter extends SuperAdapter<AdapterModel> {
	/**
	 * List length captured in the constructor; clear loops exactly this many times, so it evicts
	 * images for the items present when the adapter was built and ignores any added afterwards.
	 */
	private int size = 0;
	
	public IndexGridViewAdapter(Context context, List<AdapterModel> list) {
		super(context, list);
		size = list.size();
	}
	
	@Override
	protected void displayView(ViewHolder viewHolder, int position) {
		AdapterModel model = list.get(position);
		viewHolder.mTextView_1.setText(model.getKey());
		viewHolder.mImageView_1.setTag(position);
		ImageCache.setImageBitmapDrawable(getContext(), model.getImageId(), viewHolder.mImageView_1, true);
	}
	
	@Override
	public void clear(){
		for(int i = 0; i < size; i++){
			ImageCache.removeCache(list.get(i).getImageId());
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_grid;
	}
}
