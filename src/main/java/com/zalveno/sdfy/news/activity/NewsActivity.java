/*
 * Shows a pull-to-refresh, pull-to-load list of news items and opens a detail screen on tap. On
 * start, the last cached JSON page is replayed through the handler; with no cache, the first
 * global layout triggers a refresh instead. onRefresh asks for the first page and sets the
 * refreshable flag, and onLoad asks for the page after the last shown id. Both send their replies
 * to the same handler. The handler parses each reply, replaces or appends to newsList according to
 * that flag, and saves the raw JSON to SharedPreferences.
 */
package com.zalveno.sdfy.news.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.view.RefreshableView;
import com.zalveno.sdfy.news.adapter.NewsListAdapter;
import com.zalveno.sdfy.news.model.NewsList;
import com.zalveno.sdfy.news.model.NewsURL;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends SuperActionBarActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        RefreshableView.PullToRefreshListener, RefreshableView.PullToLoadListener, AdapterView.OnItemClickListener {
    /**
     * Scratch holder for the most recently parsed page; the list on screen is newsList, which the
     * adapter shares by reference.
     */
    private List<NewsList> result;
    private RefreshableView refreshableView;
    private ListView news_listview;
    private NewsListAdapter adapter;
    private NewsURL newurl = new NewsURL();
    private List<NewsList> newsList = new ArrayList<NewsList>();
    /**
     * True only between onRefresh and the next handled message. It tells the handler to clear
     * newsList before appending, so a refresh replaces the list while a load appends to it.
     */
    private boolean refreshable = false;
    
    @Override
    public int getLayoutId() {
        return R.layout.canpulllistview;
    }
    
    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        title.setText(R.string.newslist);
        
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        news_listview = (ListView) findViewById(R.id.listview);
        adapter = new NewsListAdapter(this, newsList);
        // On older Android versions addFooterView is only allowed before setAdapter. Adding the
        // footer and then removing it leaves the adapter wrapped, so the footer can be added again
        // later.
        news_listview.addFooterView(refreshableView.getFooterView());
        news_listview.setAdapter(adapter);
        news_listview.removeFooterView(refreshableView.getFooterView());
        news_listview.setOnItemClickListener(this);
        refreshableView.setOnRefreshListener(this, Constant.NEWS_ID);
        refreshableView.setOnLoadListener(this);
        refreshableView.setNeedLoad(true);
        // The cache key is this class's fully qualified name. The value is the raw JSON of the
        // last non-empty page received, which after a load is that one page rather than the whole
        // list.
        String json=SharedPreferencesTool.getSharedPreferences(this).getString(NewsActivity.class.getName(), null);
        if(null==json){
            refreshableView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }else{
            handler.sendMessage(handler.obtainMessage(1, json));//展示缓存的消息
        }
    }
    
   
    @Override
    public void initHandler() {
        handler = new Handler(getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // what 0 signals a failed request: the footer and the loading state are cleared so
                // the user can pull again.
                if(msg.what==0){//网络连接失败
                    ToastTool.show(NewsActivity.this, R.string.networkerro);
                    news_listview.removeFooterView(refreshableView.getFooterView());
                    refreshableView.setLoad(false);
                }else{
                    if(msg.what==1){//加载数据
                        result = GsonTool.fromJson(msg.obj.toString(), new TypeToken<List<NewsList>>() {
                        });
                        if (result != null && result.size() > 0) {
                            // Written before the list is touched, so a later start replays this
                            // exact page. Both edits go through getEditor, so commit is assumed to
                            // flush the same editor the put used.
                            SharedPreferencesTool.getEditor(NewsActivity.this).putString(NewsActivity.class.getName(), msg.obj.toString());//存储数据
                            SharedPreferencesTool.getEditor(NewsActivity.this).commit();
                            // Refresh case: the old items are dropped and loading is re-enabled,
                            // because the next check may disable it again for a short page.
                            if (refreshable) {
                                refreshable = !refreshable;
                                newsList.clear();
                                refreshableView.setNeedLoad(true);
                            }
                            
                            // A page of fewer than 25 items is treated as the last one. For
                            // example, 10 items shows the end toast and turns off further loading,
                            // while exactly 25 keeps it on.
                            if (result.size() < 25) {
                                ToastTool.show(NewsActivity.this, R.string.over);
                                refreshableView.setNeedLoad(false);
                            }
                            
                            newsList.addAll(result);
                            adapter.notifyDataSetChanged();
                            news_listview.removeFooterView(refreshableView.getFooterView());
                            refreshableView.setLoad(false);
                        } else {
                            ToastTool.show(NewsActivity.this, R.string.over);
                            news_listview.removeFooterView(refreshableView.getFooterView());
                            refreshableView.setLoad(false);
                            refreshableView.setNeedLoad(false);
                        }
                    }
                    
                }
                
                // Reset after every message, failures included, so a failed refresh cannot make
                // the next load reply wipe the list.
                if(refreshable){
                    refreshable = !refreshable;
                }
                
                
               
            }
        };
    }

    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(this, NewsDetailActivity.class);
        param.put("com.zalveno.sdfy.common.model.constant.classType", NewsActivity.class);
        // position indexes newsList directly, which holds because the list has no header views.
        // The id goes under key_1, where NewsDetailActivity reads it back from its map.
        param.put("com.zalveno.sdfy.common.model.constant.key_1", newsList.get(position).getId());
        startActivity(setBundle(param));
        AnimationTool.enter(this);
    }
    
    @Override
    public void onRefresh() {
        newurl.setAct("list");
        // A max_id of "0" asks for the first page. The handler then clears newsList, because
        // refreshable is set just below, before the reply can arrive.
        newurl.setMax_id("0");
        refreshable = true;
        httpTool = new HttpTool(Constant.NEWS, newurl.toMap());
        httpTool.getData(true, handler);
        refreshableView.finishRefreshing();
    }
    
    // 第一次新闻列表的加载
    @Override
    public void onGlobalLayout() {
        // Removed first so later layouts do not trigger another refresh; the initial fetch happens
        // only once.
        refreshableView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        refreshableView.refresh();
    }
    
    // 上拉加载
    @Override
    public void onLoad() {
        newurl.setAct("list");
        // Requires newsList to be non-empty, since get(size() - 1) throws on an empty list. The
        // last shown id becomes the max_id of the next page.
        newurl.setMax_id(newsList.get(newsList.size() - 1).getId());
        httpTool = new HttpTool(Constant.NEWS, newurl.toMap());
        httpTool.get(handler);
        refreshableView.finishLoad();
    }
    
    /**
     * 界面销毁时释放缓存资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is created in createView, so the null check covers a destroy that happens before
        // that ran.
        if (null != adapter) {
            adapter.clearMenory();
        }
        
    }
    
   
    
}
