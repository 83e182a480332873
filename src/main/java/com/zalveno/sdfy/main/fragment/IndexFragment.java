/*
 * Builds the home screen: a ViewPager carousel of three fixed images, eight buttons that each open
 * a feature activity, and a horizontal strip of recommended experts. The expert request starts in
 * onAttach, before the view exists; its handler parses the JSON into experts and, on a non-empty
 * list, sets net and re-sets mAdapter so the strip switches from four placeholder images to the
 * experts' names and avatars. Taps on the strip open an expert detail screen only once net is set,
 * passing the tapped ExpertDetail.
 */
package com.zalveno.sdfy.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.ImageCache;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.dept.activity.DepartmentActivity;
import com.zalveno.sdfy.expert.activity.ExpertActivity;
import com.zalveno.sdfy.expert.activity.ExpertDetialActivity;
import com.zalveno.sdfy.guide.activity.HospitalGuideActivity;
import com.zalveno.sdfy.inspect.activity.InspectActivity;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.main.adapter.IndexPagerAdapter;
import com.zalveno.sdfy.map.activity.MapActivity;
import com.zalveno.sdfy.news.activity.HospitalNewsActivity;
import com.zalveno.sdfy.register.activity.DepartChooseActivity;
import com.zalveno.sdfy.register.model.ExpertDetail;
import com.zalveno.sdfy.triage.activity.IntelligentTriageActivity;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends SuperFragment implements View.OnClickListener {

	private RadioButton depart;
	private RadioButton news;
	private RadioButton maps;
	private RadioButton guide;
	private LinearLayout testquery;
	private LinearLayout appoint;
	private LinearLayout expertintro;
	private LinearLayout triage;
	private ViewPager viewPager;
	private Handler handler;

	private IndexPagerAdapter pagerAdapter;
	private ImageView[] imageView;
	// 自动轮播的图片数组
	private int[] image_viewPager = { R.drawable.carousel_a,
			R.drawable.carousel_b, R.drawable.carousel_c };
	// 专家头像加载前显示的占位图片数组
	private int[] image_view = { R.drawable.loading, R.drawable.loading,
			R.drawable.loading, R.drawable.loading };

	//需要显示数据的ListView
	public   HorizontalListView doclistview ;
	/**
	 * Cast from the host in onAttach; attaching this fragment to any other activity throws
	 * ClassCastException.
	 */
	private TabActivity fa;
	
	/**
	 * 0 while placeholders show, 1 once experts are loaded; getCount, getView and the strip's
	 * click listener all branch on it.
	 */
	private int net=0;
	
	//计算轮播图所用
	private float[] range = new float[4];
	
	//存放在网络下载的专家名字
	private TextView name ;
	/**
	 * name and image are reassigned by every getView call, so they point at the most recently
	 * built row's views; the handler's no-data text is written into that name.
	 */
	private ImageView image ;
	/**
	 * Starts empty and is replaced by the parsed list; getCount and getView read it only after net
	 * becomes 1.
	 */
	private List<ExpertDetail> experts = new ArrayList<ExpertDetail>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.fa = (TabActivity) activity;
		// inithandler must run first because the handler is passed to the request that follows.
		inithandler();
		//网络请求推荐专家信息
		httpTool = new HttpTool(
				"http://api.example/hospital/1000/res/recom.jsp", "");
		httpTool.get(handler);

	}
	
	//新建handler配合网络获取数据
	private void inithandler(){
		// Created without a Looper, so it binds to the looper of the thread running onAttach;
		// overriding dispatchMessage routes every message here, and the try/catch only prints any
		// exception from parsing or view updates.
		handler = new Handler(){
			
			@Override
			public void dispatchMessage(Message msg) {
				try {
					if(msg.what == 1){
						// net flips only once a non-empty list is parsed; until then the
						// placeholders stay and taps on them do nothing.
						//解析json格式数据并显示出来
						experts= GsonTool.fromJson(msg.obj.toString(),
								new TypeToken<List<ExpertDetail>>() {});
						if (null != experts && experts.size()>0) {
							net=1;
							// Setting the adapter again makes the strip rebuild its rows with the
							// new count instead of the four placeholders.
							doclistview.setAdapter(mAdapter);
						}
					}else{
						name.setText("暂无数据");
					}
				} catch (Exception e) {
					e.printStackTrace() ;
				}
			}
		};
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.index;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < image_viewPager.length; i++) {
		}
	};

	@Override
	protected void initView(View view) {
		depart = (RadioButton) view.findViewById(R.id.depart);
		news = (RadioButton) view.findViewById(R.id.news);
		maps = (RadioButton) view.findViewById(R.id.map);
		guide = (RadioButton) view.findViewById(R.id.guide);
		testquery = (LinearLayout) view.findViewById(R.id.testquery);
		appoint = (LinearLayout) view.findViewById(R.id.appoint);
		expertintro = (LinearLayout) view.findViewById(R.id.expertintro);
		triage = (LinearLayout) view.findViewById(R.id.triage);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		doclistview = (HorizontalListView) view.findViewById(R.id.doclistview);
		// mAdapter already exists here because field initializers run when the fragment is
		// constructed; it starts in placeholder mode and the handler re-sets it once experts
		// arrive.
		doclistview.setAdapter(mAdapter);
		doclistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(net!=0){
				try {
					intent = new Intent(getActivity(), ExpertDetialActivity.class);
					param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
					// The whole ExpertDetail object goes under key_1 and its branch separately
					// under key_3.
					param.put("com.zalveno.sdfy.common.model.constant.key_1", experts.get(position));
					param.put("com.zalveno.sdfy.common.model.constant.key_3",experts.get(position).getBranch());
					startActivity(setBundle(param));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}
		});
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Removed at once so the pager bounds are measured only on the first
						// layout pass.
						viewPager.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int[] location = new int[2];
						viewPager.getLocationInWindow(location);
						range[0] = location[0];
						range[1] = location[1];
						range[2] = location[0] + viewPager.getWidth();
						range[3] = location[1] + viewPager.getHeight();
					}

				});
		// Order matters: initImageView must fill imageView before setAdapter hands the array to
		// IndexPagerAdapter.
		initImageView();
		setAdapter();
		setListener();
	}

	// 初始化轮播的ImageView
	private void initImageView() {
		// One ImageView per carousel drawable, three here, each given its drawable as background
		// through ImageCache.
		imageView = new ImageView[image_viewPager.length];
		for (int i = 0; i < imageView.length; i++) {
			imageView[i] = new ImageView(fa);
			ImageCache.setImageBackgroundDrawable(fa, image_viewPager[i],
					imageView[i], true);
		}
	}


	// 设置轮播的Adapter
	private void setAdapter() {
		pagerAdapter = new IndexPagerAdapter(imageView);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}

	private void setListener() {
		depart.setOnClickListener(this);
		news.setOnClickListener(this);
		maps.setOnClickListener(this);
		guide.setOnClickListener(this);
		testquery.setOnClickListener(this);
		appoint.setOnClickListener(this);
		expertintro.setOnClickListener(this);
		triage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case puts TabActivity as classType into the shared param map, points intent at the
		// target activity, starts it through setBundle and plays the enter transition; only the
		// target class differs.
		switch (v.getId()) {
		case R.id.depart:// 科室按钮
				intent = new Intent(fa, DepartmentActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
				startActivity(setBundle(param));
				AnimationTool.enter(fa);
			break;
		case R.id.news:// 资讯按钮
				intent = new Intent(fa, HospitalNewsActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
				startActivity(setBundle(param));
				AnimationTool.enter(fa);
			break;
		case R.id.map:// 地图按钮
			intent = new Intent(fa, MapActivity.class);
			param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
			startActivity(setBundle(param));
			AnimationTool.enter(fa);
			break;
		case R.id.guide:// 指南按钮
			intent = new Intent(fa, HospitalGuideActivity.class);
			param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
			startActivity(setBundle(param));
			AnimationTool.enter(fa);
			break;
		case R.id.testquery:// 检验查询按钮
				intent = new Intent(fa, InspectActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
				startActivity(setBundle(param));
				AnimationTool.enter(fa);
			break;
		case R.id.appoint:// 预约按钮
				intent = new Intent(fa, DepartChooseActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
				startActivity(setBundle(param));
				AnimationTool.enter(fa);
			break;
		case R.id.expertintro:// 专家介绍按钮
				intent = new Intent(fa, ExpertActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
				startActivity(setBundle(param));
				AnimationTool.enter(fa);
			break;
		case R.id.triage:// 智能导诊按钮
			intent = new Intent(fa, IntelligentTriageActivity.class);
			param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
			startActivity(setBundle(param));
			AnimationTool.enter(fa);
			break;

		default:
			break;
		}
	}

	//设置baseadapter显示推荐专家信息
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Four placeholders match the four entries of image_view, which getView indexes by
			// position while net is 0; after loading the count becomes experts.size().
			int count=4;
			if(net!=0){
			try {
				count = experts.size(); 
			} catch (Exception e) {
				
			}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {

			// The click handler reads from experts directly, so getItem and getItemId are not used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call, ignoring convertView, and reassigns the name and
			// image fields to its views.
			View retval = LayoutInflater.from(getActivity()).inflate(
					R.layout.viewitem, null);
			name = (TextView) retval.findViewById(R.id.doctitle);
			image = (ImageView) retval.findViewById(R.id.docimage);
			if(net==0){
				image.setBackgroundResource(image_view[position]);
			}else{
		// Shows the expert's name, then loads the avatar asynchronously, cached in memory and on
		// disk and drawn with 90-pixel rounded corners, falling back to the default expert icon
		// while loading, on an empty URI or on failure.
		try {
			name.setText(experts.get(position).getName());
			// 图片使用Imageload加载
			 ImageLoader.getInstance().displayImage(experts.get(position).getAvatar(),
					 image, new DisplayImageOptions.Builder()  
	         .showImageOnLoading(R.drawable.ic_avatar_expert)
	         .showImageForEmptyUri(R.drawable.ic_avatar_expert)
	         .showImageOnFail(R.drawable.ic_avatar_expert)
	         .cacheInMemory(true)
	         .cacheOnDisk(true)
   	         .displayer(new RoundedBitmapDisplayer(90))
	         .build(), ImageLoaderTool.getAnimateFirstDisplayListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
			}
			return retval;
		}
	};
}
