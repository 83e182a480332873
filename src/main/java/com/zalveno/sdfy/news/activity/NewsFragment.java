/*
 * Shows one tab of a paged news list whose rows arrive as JSON from the news endpoint through
 * HttpTool, which replies to a main-thread Handler with what 0 for a network error or what 1 with
 * the reply text. The handler parses that text, caches each non-empty reply in SharedPreferences
 * under a per-tab key, and then either replaces the list (after a pull-to-refresh) or appends to
 * it (after a pull-to-load). The refreshable flag carries which of the two is pending, from
 * onRefresh to the handler. On creation a cached reply is fed through the same handler; with no
 * cache, the first layout pass starts a refresh.
 */
package com.zalveno.sdfy.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.BundleParam;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, RefreshableView.PullToRefreshListener, RefreshableView.PullToLoadListener, AdapterView.OnItemClickListener
{
    private ListView          news_listview;
    private NewsListAdapter   adapter;
    int                       tabIndex;
    /**
     * Reused for every request; act and max_id are overwritten before each one.
     */
    private NewsURL           newurl      = new NewsURL();
    /**
     * Backs the adapter directly, so changes here show after notifyDataSetChanged; kept across
     * configuration changes because the instance is retained.
     */
    private List<NewsList>    newsList    = new ArrayList<NewsList>();
    Handler                   handler;
    /**
     * True only from onRefresh until its reply is handled; tells the handler to clear newsList
     * before appending.
     */
    private boolean           refreshable = false;
    HttpTool                  httpTool;
    private List<NewsList>    result;
    Intent                    intent;
    /**
     * Reused for each click; its entries are overwritten, not cleared.
     */
    Map<String, Object>       param       = new HashMap<String, Object>();
    private RefreshableView   refreshableView;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes, so onCreateView can run
        // again with newsList already filled, which the isEmpty check below relies on.
        setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_news, null);
        // The arguments must contain "key". The same index is used as the cache-key suffix, and tabIndex
        // + 1 is passed to the refresh listener.
        tabIndex = getArguments().getInt("key");
        Log.w("www", "++++" + tabIndex);
        initHandle();
        // 创建自定义刷新控件
        refreshableView = (RefreshableView)view.findViewById(R.id.refreshable_view);
        news_listview = (ListView)view.findViewById(R.id.listview);
        adapter = new NewsListAdapter(getActivity(), newsList);
        // Adding the footer before setAdapter and removing it at once makes the list wrap the
        // adapter in a footer-capable wrapper, since older Android releases allow footers only if
        // one was present when the adapter was set; a footer can then be added again later.
        news_listview.addFooterView(refreshableView.getFooterView());
        news_listview.setAdapter(adapter);
        news_listview.removeFooterView(refreshableView.getFooterView());
        news_listview.setOnItemClickListener(this);
        // 设置刷新监听器
        refreshableView.setOnRefreshListener(this, tabIndex + 1);
        refreshableView.setOnLoadListener(this);
        refreshableView.setNeedLoad(true);
        // With a cached reply, that reply is rendered at once and no automatic refresh runs; a
        // retained newsList that already holds rows is shown as it is. Without a cached reply,
        // the refresh waits for the first layout pass.
        String json = SharedPreferencesTool.getSharedPreferences(getActivity()).getString(NewsActivity.class.getName() + tabIndex, null);
        if (json == null)
        {
            // 监听
            refreshableView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        else if (newsList.isEmpty())
        {
            // Goes through the success path like a live reply: the text is re-cached unchanged
            // and, with refreshable false, appended to the empty list.
            handler.sendMessage(handler.obtainMessage(1, json));
        }
        return view;
    }
    
    // 初始化handler
    private void initHandle()
    {
        handler = new Handler(getActivity().getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Network error: hide the loading footer and end the load state, but keep the
                // existing rows and the needLoad setting.
                if (msg.what == 0)
                {
                    // 网络错误
                    ToastTool.show(getActivity(), R.string.networkerro);
                    news_listview.removeFooterView(refreshableView.getFooterView());
                    refreshableView.setLoad(false);
                }
                else if (msg.what == 1)
                {
                    // 数据返回成功
                    result = GsonTool.fromJson(msg.obj.toString(), new TypeToken<List<NewsList>>()
                    {
                    });
                    // 判断data返回值是否有数据
                    if (result == null || result.size() <= 0)
                    {
                        // 数据已经到底部
                        ToastTool.show(getActivity(), R.string.over);
                        // listview底部隐藏
                        news_listview.removeFooterView(refreshableView.getFooterView());
                        // listview 停止刷新
                        refreshableView.setLoad(false);
                        // An empty page means no more data, so pull-to-load stays disabled until a
                        // refresh reply re-enables it.
                        refreshableView.setNeedLoad(false);
                    }
                    else
                    {
                        // 缓存数据
                        SharedPreferencesTool.getEditor(getActivity()).putString(NewsActivity.class.getName() + tabIndex, msg.obj.toString());
                        SharedPreferencesTool.getEditor(getActivity()).commit();
                        // A refresh reply replaces the list: rows are cleared and loading is
                        // re-enabled before appending, and the flag is reset here so the check at
                        // the end does nothing.
                        if (refreshable)
                        {
                            refreshable = refreshable ? false : true;
                            newsList.clear();
                            refreshableView.setNeedLoad(true);
                        }
                        // A page shorter than 25 rows is taken as the last one; e.g. a refresh
                        // returning 10 rows shows them, toasts the end notice and disables
                        // loading, while a page of 25 rows leaves loading enabled.
                        if (result.size() < 25)
                        {
                            // 底部
                            ToastTool.show(getActivity(), R.string.over);
                            refreshableView.setNeedLoad(false);
                        }
                        newsList.addAll(result);
                        adapter.notifyDataSetChanged();
                        news_listview.removeFooterView(refreshableView.getFooterView());
                        // listview 停止刷新
                        refreshableView.setLoad(false);
                    }
                }
                // Reached with the flag still set only when a refresh got an error or an empty
                // reply; clearing it keeps the next reply from wiping the list.
                if (refreshable)
                {
                    // 停止刷新
                    refreshable = refreshable ? false : true;
                }
            }
        };
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        intent = new Intent(getActivity(), NewsDetailActivity.class);
        param.put("com.zalveno.sdfy.common.model.constant.classType", HospitalNewsActivity.class);
        // arg2 indexes newsList directly, which matches because the list has no header views.
        param.put("com.zalveno.sdfy.common.model.constant.key_1", newsList.get(arg2).getId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.zalveno.sdfy.serializable", new BundleParam().convert(param));
        intent.putExtra("com.zalveno.sdfy.bundle", bundle);
        startActivity(intent);
        AnimationTool.enter(getActivity());
    }
    
    @Override
    public void onLoad()
    {
        newurl.setAct("list");
        // Asks for rows after the last shown one by passing its id as max_id; requires newsList to
        // be non-empty.
        newurl.setMax_id(newsList.get(newsList.size() - 1).getId());
        httpTool = new HttpTool(Constant.NEWS, newurl.toMap());
        httpTool.get(handler);
        // Called once the request is issued, not when its reply arrives; the handler removes the
        // footer and ends the load state.
        refreshableView.finishLoad();
    }
    
    @Override
    public void onRefresh()
    {
        newurl.setAct("list");
        // max_id "0" requests the first page; refreshable makes the handler replace the rows
        // instead of appending.
        newurl.setMax_id("0");
        refreshable = true;
        httpTool = new HttpTool(Constant.NEWS, newurl.toMap());
        httpTool.getData(true, handler);
        refreshableView.finishRefreshing();
    }
    
    @Override
    public void onGlobalLayout()
    {
        // Removed at once so the automatic refresh runs only on the first layout pass, after the
        // view has a size.
        refreshableView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // 自动刷新
        refreshableView.refresh();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (adapter != null)
        {
            // Clears the image loader's shared memory cache, which other screens use as well.
            adapter.clearMenory();
        }
    }
}
