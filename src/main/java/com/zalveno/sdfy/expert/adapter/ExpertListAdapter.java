/*
 * Binds Expert items into sections_item rows: the name, a group text shared by all rows, and a
 * round avatar. Each bound row builds its own image options and falls back to the default avatar
 * while loading, on an empty URI, on failure, or when src is missing.
 */
package com.zalveno.sdfy.expert.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.expert.model.Expert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ExpertListAdapter extends SuperAdapter<Expert> {

    /**
     * With the two-argument constructor this stays null, and the second text line shows nothing.
     */
    private String group;
    private Context context;
    private List<Expert> listexpert;

    public ExpertListAdapter(Context mContext, List<Expert> objects) {
        super(mContext, objects);
    }

    public ExpertListAdapter(Context context, List<Expert> list, String group) {
        super(context, list);
        this.context = context;
        this.listexpert = list;
        this.group = group;
    }

    @Override
    protected void displayView(ViewHolder holder, int position) {
        /* 获取adapter中存储的数据对象 */
        Expert expert = list.get(position);
        if (expert != null) {
            holder.mTextView_1.setText(expert.getName());
            holder.mTextView_2.setText(group);
            String src = expert.getSrc();
            if (src != null && !"".equals(src)) {
                // Rebuilt for each bound row; caches in memory and on disk and rounds the corners
                // with a radius of 90.
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_avatar_expert) // 设置图片在下载期间显示的图片
                        .showImageForEmptyUri(R.drawable.ic_avatar_expert) // 设置图片Uri为空或是错误的时候显示的图片
                        .showImageOnFail(R.drawable.ic_avatar_expert) // 设置图片加载/解码过程中错误时候显示的图片
                        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                        .displayer(new RoundedBitmapDisplayer(90)) // 设置成圆角图片
                        .build(); // 构建完成
                //传入的参数：链接的URL、填入的ImageView、ImageLoader加载此URL图片所使用到的DisplayImageOptions，以及加载监听。
                ImageLoader.getInstance().displayImage(src, holder.mImageView_1, options,
                        ImageLoaderTool.getAnimateFirstDisplayListener());
            } else {
                // Stops a pending load for the view's previous item before showing the default
                // avatar.
                ImageLoader.getInstance().cancelDisplayTask(holder.mImageView_1);
                holder.mImageView_1.setImageResource(R.drawable.ic_avatar_expert);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sections_item;
    }
}
