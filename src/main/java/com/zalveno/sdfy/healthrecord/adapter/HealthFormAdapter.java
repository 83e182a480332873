/*
 * Lists HealthRecord entries as rows of title, time and an image loaded asynchronously from the
 * record's href through the Universal Image Loader singleton. One set of display options, built in
 * the constructor, is shared by every row, and clearMemory lets the owning screen drop the
 * loader's memory cache when it is done.
 */
package com.zalveno.sdfy.healthrecord.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.healthrecord.model.HealthRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HealthFormAdapter extends SuperAdapter<HealthRecord> {

    private DisplayImageOptions options;


    public HealthFormAdapter(Context context, List<HealthRecord> list) {
        super(context, list);
        // The loading drawable stands in while an image loads, when the URI is empty and when
        // loading fails, and images are kept in both the memory and the disk cache.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }

    @Override
    protected void displayView(ViewHolder holder, int position) {
        holder.mTextView_1.setText(list.get(position).getTitle());
        holder.mTextView_2.setText(list.get(position).getTime());
        ImageLoader.getInstance()
                .displayImage(list.get(position).getHref(), holder.mImageView_1, options,
                        ImageLoaderTool.getAnimateFirstDisplayListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.health_form;
    }

    public void clearMemory() {
        // The cache belongs to the ImageLoader singleton, so this drops every image it holds in
        // memory, not only this adapter's.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
