/*
 * Lists stored accounts, each row showing a nickname, a username and a round avatar, with the
 * checkbox ticked only for the signed-in account. The constructor reads that username once from
 * the application object, and getItemViewType compares each row against it. Both displayView and
 * the two view types rely on that same test.
 */
package com.zalveno.sdfy.user.adapter;

import android.app.Activity;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.user.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class AccountControlAdapter extends SuperAdapter<User> {

    /**
     * Stays null when the user is not logged in or the user data is missing; then no row matches
     * and every row is type 1.
     */
    private String username;
    private DisplayImageOptions options;

    public AccountControlAdapter(Activity context, List<User> list) {
        super(context, list);
        if (((CustomApplication) context.getApplication()).isLogin()
                && ((CustomApplication) context.getApplication()).getUser_2() != null
                && ((CustomApplication) context.getApplication()).getUser_2().getRecJson() != null) {
            username = ((CustomApplication) context.getApplication()).getUser_2().getRecJson()
                    .getUserName();
        }
        // The loading image also stands for empty and failed loads, images are cached in memory
        // and on disk, and RoundedBitmapDisplayer(90) rounds corners with a radius of 90 px.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(90))
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the current account and 1 for any other; an account whose username is null
        // throws here.
        return list.get(position).getUsername().equals(username) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns.
        return 2;
    }

    @Override
    protected void displayView(ViewHolder viewHolder, int position) {
        viewHolder.mTextView_1.setText(list.get(position).getNickName());
        viewHolder.mTextView_2.setText(list.get(position).getUsername());
        if (getItemViewType(position) == 0) {
            viewHolder.mCheckBox_1.setChecked(true);
        } else {
            viewHolder.mCheckBox_1.setChecked(false);
        }
        ImageLoader.getInstance().displayImage(list.get(position).getAvatar(),
                viewHolder.mImageView_1, options, ImageLoaderTool.getAnimateFirstDisplayListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_control;
    }

}
