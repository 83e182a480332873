/*
 * Binds NewsList items to rows of the newslist_item_img layout through the ViewHolder supplied by
 * SuperAdapter, loading each row's picture with the shared image loader.
 */
package com.zalveno.sdfy.news.adapter;

import android.content.Context;
import android.view.View;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.news.model.NewsList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsListAdapter extends SuperAdapter<NewsList>
{
    
    public NewsListAdapter(Context context, List<NewsList> list)
    {
        super(context, list);
    }
    
    protected int getLayoutId()
    {
        return R.layout.newslist_item_img;
    };
    
    protected void displayView(ViewHolder holder, int position)
    {
        // 获取每项的对应的Newslist对象
        NewsList list = this.list.get(position);
        // 判断改条消息是否有图片,yes则显示，no隐藏
        if (list.getImg()!= null && !"".equals(list.getImg()))
        {
            holder.mImageView_1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(list.getImg(), holder.mImageView_1, ImageLoaderTool.getDisplayImageOptions(), ImageLoaderTool.getAnimateFirstDisplayListener());
        }
        else
        {
            holder.mImageView_1.setVisibility(View.GONE);
        }
        // 设置View对应的值
        holder.mTextView_1.setText(list.getTitle());
        holder.mTextView_2.setText(list.getTimeStr());
    }
    
    public void clearMenory()
    {
        ImageLoader.getInstance().clearMemoryCache();
    };
    
}
