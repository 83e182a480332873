/*
 * Shows news inside a ViewPager whose pages are NewsFragment instances taken from the fragments
 * list. createView builds the fragments and gives each one a Bundle holding its integer key from
 * getSetData. It then hands the pager an adapter backed by that list and opens page 0.
 */
package com.zalveno.sdfy.news.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;

import java.util.ArrayList;

/**
 * @description: 医院新闻分类
 */
public class HospitalNewsActivity extends SuperActionBarActivity {
    private FragmentPagerAdapter madapter;
    /**
     * Backing store for the adapter: getCount and getItem read this list directly, so its order is
     * the page order.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    ArrayList<String> tablist = new ArrayList<String>();
    ViewPager viewPager;
    PagerTabStrip tabStrip;
    NewsFragment fragmenta;
    NewsFragment fragmentb;
    NewsFragment fragmentc;
    NewsFragment fragmentd;
    NewsFragment fragmente;
    NewsFragment fragmentf;
    NewsFragment fragmentj;
   
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_news;
    }
    
    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        
        title.setText(R.string.newslist);
        viewPager=(ViewPager) findViewById(R.id.newsviewpager);
        // Keys run 0 to 6 in creation order, and each fragment can read its key back through
        // getArguments(). Arguments are set right after construction because Android rejects
        // setArguments once a fragment has been added and its state saved.
        fragmenta=new NewsFragment();
        fragmenta.setArguments(getSetData(0));
        fragmentb=new NewsFragment();
        fragmentb.setArguments(getSetData(1));
        fragmentc=new NewsFragment();
        fragmentc.setArguments(getSetData(2));
        fragmentd=new NewsFragment();
        fragmentd.setArguments(getSetData(3));
        fragmente=new NewsFragment();
        fragmente.setArguments(getSetData(4));
        fragmentf=new NewsFragment();
        fragmentf.setArguments(getSetData(5));
        fragmentj=new NewsFragment();
        fragmentj.setArguments(getSetData(6));
       
       fragments.add(  fragmenta);
       
        // getItem indexes the list by pager position, so positions run from 0 to fragments.size()
        // - 1. Changing the list after this point also needs notifyDataSetChanged before the pager
        // sees it.
        madapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        
        viewPager.setAdapter(madapter);
        viewPager.setCurrentItem(0);
       
        
    }
    
    
    /**
     * Wraps one index under the name "key"; for example getSetData(2) returns a Bundle whose
     * getInt("key") is 2.
     */
    public Bundle getSetData(int key){
        Bundle bundle = new  Bundle();
        bundle.putInt("key", key);      
        return bundle;      
    }
}
