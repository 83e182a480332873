/*
 * Binds Expert items into sections_item rows showing the name, the ksmc text and a photo. The
 * photo loads through the Universal Image Loader singleton with options and a first-display
 * listener shared from ImageLoaderTool.
 */
package com.zalveno.sdfy.expert.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.expert.model.Expert;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExpertAdapter extends SuperAdapter<Expert> {

    public ExpertAdapter(Context mContext, List<Expert> objects) {
        super(mContext, objects);
    }

    /**
     * Clears the loader's memory cache for every image in the app, not only this list's photos.
     */
    public void clearMenory() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void displayView(ViewHolder holder, int position) {
        /* 获取adapter中存储的数据对象 */
        Expert expert = list.get(position);
        if (expert != null) {
            holder.mTextView_1.setText(expert.getName());
            holder.mTextView_2.setText(expert.getKsmc());
            String src = expert.getSrc();
            // A null or empty src skips loading and shows the placeholder, so a recycled row keeps
            // no other expert's photo.
            if (src != null && !"".equals(src)) {
                //传入的参数：链接的URL、填入的ImageView、ImageLoader加载此URL图片所使用到的DisplayImageOptions，以及加载监听。
                ImageLoader.getInstance().displayImage(src, holder.mImageView_1, ImageLoaderTool.getDisplayImageOptions(),
                        ImageLoaderTool.getAnimateFirstDisplayListener());
            } else {
                // Cancels any load still running for the view's earlier item, so a late result
                // cannot replace the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(holder.mImageView_1);
                holder.mImageView_1.setImageResource(R.drawable.loading);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sections_item;
    }
}
