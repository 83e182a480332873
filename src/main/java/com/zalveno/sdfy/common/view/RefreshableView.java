/*
 * A vertical LinearLayout that adds a status header above its R.id.listview child and listens to
 * that list's touches and scroll state. Pulling down at the top past a 60 dp threshold calls
 * refresh, which runs the refresh listener on a new thread. finishRefreshing then stores the time
 * for the id in preferences and hides the header on the UI thread. Swiping up at the bottom, or
 * the list coming to rest at the bottom, calls load, which adds the footer and calls the load
 * listener. The load flag blocks further loads until the caller clears it with setLoad.
 */
package com.zalveno.sdfy.common.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;

/**
 * 下拉刷新、上拉加载更多的列表容器，包裹id为listview的ListView
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener, AbsListView.OnScrollListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	public interface PullToLoadListener {
		void onLoad();
	}

	/**
	 * Key prefix for the last refresh time; the id given to setOnRefreshListener is appended, so
	 * each list keeps its own time.
	 */
	private static final String UPDATED_AT = "com.zalveno.sdfy.common.view.updated_at";

	private PullToRefreshListener refreshListener;
	private PullToLoadListener loadListener;
	private int id;
	private boolean needLoad;
	private boolean needRefresh = true;
	private boolean load;
	private boolean refreshing;
	private float downY;
	private ListView listView;
	private TextView header;
	private TextView footer;
	private int distance;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels is the pull threshold, and the header and footer padding is a quarter of
		// it.
		distance = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, distance / 4, 0, distance / 4);
		header.setVisibility(GONE);
		addView(header, 0);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, distance / 4, 0, distance / 4);
		footer.setText("正在加载…");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the XML children exist, so a child with id listview must be present or the
		// listener calls fail.
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnTouchListener(this);
		listView.setOnScrollListener(this);
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.refreshListener = listener;
		this.id = id;
	}

	public void setOnLoadListener(PullToLoadListener listener) {
		this.loadListener = listener;
	}

	public void setNeedLoad(boolean needLoad) {
		this.needLoad = needLoad;
	}

	public void setNeedrefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public void setLoad(boolean load) {
		this.load = load;
	}

	public View getFooterView() {
		return footer;
	}

	// 显示刷新头并在子线程中回调onRefresh
	public void refresh() {
		// Stops a second refresh while one is running, and does nothing without a listener.
		if (refreshListener == null || refreshing)
			return;
		refreshing = true;
		header.setText("正在刷新…");
		header.setVisibility(VISIBLE);
		// onRefresh runs off the UI thread, so the listener must not touch views directly and must
		// call finishRefreshing to end the refresh.
		new Thread(new Runnable() {
			@Override
			public void run() {
				refreshListener.onRefresh();
			}
		}).start();
	}

	public void finishRefreshing() {
		// The timestamp is committed on the calling thread, while the flag reset and header hiding
		// are posted to the UI thread, since this may be called from the refresh thread.
		SharedPreferencesTool.getEditor(getContext()).putLong(UPDATED_AT + id, System.currentTimeMillis()).commit();
		post(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				header.setVisibility(GONE);
			}
		});
	}

	public void finishLoad() {
		downY = 0;
	}

	private void load() {
		// Load is skipped when it is disabled or already running, when there is no listener or
		// adapter, or when the adapter holds no rows besides headers and footers.
		if (!needLoad || load || loadListener == null || listView.getAdapter() == null
				|| listView.getAdapter().getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount() <= 0)
			return;
		load = true;
		listView.addFooterView(footer, null, false);
		loadListener.onLoad();
	}

	private boolean atTop() {
		// An empty list counts as at the top; otherwise the first row must be visible and not
		// scrolled above the top padding.
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	private boolean atBottom() {
		// The list is at the bottom when the last visible position reaches the last adapter
		// position, with headers and footers included.
		return listView.getChildCount() > 0 && listView.getLastVisiblePosition() >= listView.getCount() - 1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (needRefresh && !refreshing && atTop() && event.getRawY() - downY > 0) {
				long time = SharedPreferencesTool.getSharedPreferences(getContext()).getLong(UPDATED_AT + id, 0);
				// The prompt switches to the release text once the drag exceeds distance, and the
				// last update time is added when one is stored.
				header.setText((event.getRawY() - downY > distance ? "释放立即刷新" : "下拉可以刷新")
						+ (time == 0 ? "" : "\n上次更新于" + DateFormat.format("yyyy-MM-dd HH:mm", time)));
				header.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			float dy = event.getRawY() - downY;
			// At density 2, distance is 120 px, so releasing 130 px below the touch start at the
			// top refreshes, while a shorter pull hides the header again.
			if (needRefresh && !refreshing && atTop() && dy > distance)
				refresh();
			else if (!refreshing)
				header.setVisibility(GONE);
			// An upward drag longer than half of distance, 60 px at density 2, triggers load when
			// the list is at the bottom.
			if (dy < -distance / 2 && atBottom())
				load();
			break;
		}
		// Returning false leaves the touch to the ListView, so scrolling works as usual.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching the bottom by fling or scroll also loads once the list comes to rest.
		if (scrollState == SCROLL_STATE_IDLE && atBottom())
			load();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
