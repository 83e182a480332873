/*
 * Hosts the app's main screen: a bottom radio group whose four buttons swap one of four cached
 * fragments into the tab content area, under a title bar and beside a left sliding menu. onCreate
 * adds the activity to the application's list and builds the views, listeners and fragments. It
 * then shows the index tab and runs a version check once per application load. Checked-id changes
 * drive changeTab and the title, and the personal tab and the ask button route to login through
 * RedirectActivity when the application reports no login. onActivityResult and onResume re-select
 * tabs from login results and stored state, with whichChecked used to roll back a refused
 * selection.
 */
package com.zalveno.sdfy.main.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.broadcast.NetWorkBroadcastReceiver;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.common.util.UpdateSoftTool;
import com.zalveno.sdfy.communication.activity.AskQuestionActivity;
import com.zalveno.sdfy.main.fragment.CommunicationFragment;
import com.zalveno.sdfy.main.fragment.IndexFragment;
import com.zalveno.sdfy.main.fragment.MenuLeftFragment;
import com.zalveno.sdfy.main.fragment.PersonalFragment;
import com.zalveno.sdfy.main.fragment.ToolFragment;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.util.BadgeUtil;

/**
 * The activity is its own listener for tab changes, for clicks on the menu and ask buttons, and
 * for touches on the title bar.
 */
public class TabActivity extends SlidingFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {

	private FragmentManager fm;

	private RadioGroup tab_group;

	private TextView title;

	private Fragment index;

	private Fragment answer;

	private Fragment personal;

	private Fragment tool;

	protected ActionBar ab;

	private SlidingMenu menu;

	private TextView rightpress;

	private TextView back;

	private ImageButton backmenu;
	
	private HttpTool httptool;
	
	private Handler handler;

	private NetWorkBroadcastReceiver receiver;

	private Timer timer;

	/**
	 * Number of back presses inside the current 2000 ms window; onKeyDown raises it and the timer
	 * task resets it to 0.
	 */
	private int count = 0;
	
	protected Class<?> classType;
	
	/**
	 * Reused for every redirect, so keys put earlier stay in the map; each redirect overwrites the
	 * classType entry before calling setBundle.
	 */
	protected Map<String, Object> param = new HashMap<String, Object>();
	
	protected Map<String, Object> map;
	
	/**
	 * Target of the next redirect; it must be assigned before setBundle(param), which reads this
	 * field rather than taking an intent argument.
	 */
	private Intent intent;
	
	/**
	 * Id of the last tab that was allowed to show its fragment, restored when a personal-tab
	 * selection is refused.
	 */
	private int whichChecked;
	
	private CustomApplication cApp;
	
	private Handler chandler;
	

	@Override
	protected void onStop() {
		super.onStop();
		// Collapses the sliding menu whenever the activity leaves the screen, so it comes back
		// showing the tab content.
		menu.showContent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.tab);
		cApp = (CustomApplication) getApplication();
		// The double-back exit in onKeyDown prints this list and calls clear() on the application.
		cApp.getmList().add(this);
		inithandler();
		initViewPager();
		setBehindContentView();
		getIntent().getBooleanExtra("suda", false);
	}

	private void inithandler() {
	}

	private void setBehindContentView() {
		// 设置滑动菜单的视图
		setBehindContentView(R.layout.left_menu_frame);
		Fragment leftMenuFragment = new MenuLeftFragment();
		// The menu fragment is replaced rather than added, because onResume calls this method
		// again on every resume and a new MenuLeftFragment takes the old one's place in the frame.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_left_menu_frame, leftMenuFragment).commit();

		// 设置slidingmenu的属性
		menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		// In margin mode the menu can only be dragged open from the edge of the content, so swipes
		// inside the tabs stay with the fragments.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
	}

	private void initViewPager() {
		this.fm = this.getSupportFragmentManager();
		initView();
		setListener();
		initFragmnet();
		changeTab(index);
		// The flag is cleared right after the check, so recreating this activity later in the same
		// application run skips the version comparison.
		if (getcApp().isLoadOnce()) {
			UpdateSoftTool.compareVersion(this, false);
			getcApp().setLoadOnce(false);
		}
		 unstall();
	}

	private CustomApplication getcApp(){
		return this.cApp;
	}
	/**
	 * Scans the installed packages for one fixed package name. The badge is reset to 0 first and
	 * set to 1 only when a match is found. A match also shows a dialog that cannot be cancelled
	 * and has only a confirm button, which opens the system uninstall screen for that package.
	 */
	private void unstall() {
		//获取安装的软件的名字
	       List<PackageInfo> packs=getPackageManager().getInstalledPackages(0);
	       BadgeUtil.setBadge(this, 0);
	       for(int i=0;i<packs.size();i++) {
	           PackageInfo info=packs.get(i);
	           if ("com.zalveno.sdfyy".equals(info.packageName)) {
	        	   BadgeUtil.setBadge(this, 1);
	        	   // A final copy is needed so the anonymous click listener can capture the
	        	   // matched package.
	        	   final PackageInfo finfo = info;
	           new AlertDialog.Builder(this).setTitle("卸载软件").setMessage("新版2.0正式发布，快去体验吧。为更好的体验新版康和助手，请先卸载原先安装的版本！")
			          .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An ACTION_DELETE intent with a package: URI asks the system to
							// uninstall that package.
							Uri packageURI = Uri.parse("package:" +
									   finfo.packageName);
									   Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
									   startActivity(uninstallIntent);
						}
					}).setCancelable(false).create().show();
	           }
	       }
	      
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each allowed case records whichChecked, swaps the fragment and sets the title. Only the
		// answer tab shows rightpress, and its ask text is what onClick compares against.
		switch (checkedId) {
		case R.id.index:
			whichChecked = checkedId;// 记住选中的fragment
			changeTab(this.index);
			title.setText(R.string.index);
			rightpress.setVisibility(View.GONE);
			break;
		case R.id.answer:
			whichChecked = checkedId;
			changeTab(this.answer);
			title.setText(R.string.answer);
			rightpress.setVisibility(View.VISIBLE);// 设置发表问题显示
			rightpress.setText(R.string.ask);
			break;
		case R.id.tool:
			whichChecked = checkedId;
			changeTab(this.tool);
			title.setText(R.string.tool);
			rightpress.setVisibility(View.GONE);
			break;
		// When the application reports no login, personal is unchecked and the previous tab is
		// re-checked. The group then reports that tab through this listener again, which re-runs
		// changeTab for it.
		case R.id.personal:
			//如果没有登录，点击跳转
			if(!getcApp().isLogin()){
				((RadioButton)group.findViewById(R.id.personal)).setChecked(false);
				((RadioButton)group.findViewById(whichChecked)).setChecked(true);
				//页面传值
				intent = new Intent(this, LoginActivity.class);
				// Login is started for a result, so onActivityResult can select the personal tab
				// once it returns RESULT_OK.
				param.put(
						"com.zalveno.sdfy.common.model.constant.classType",
						TabActivity.class);
				RedirectActivity.goForResult(TabActivity.this,
				 setBundle(param), Constant.LOGIN_REQUESTCODE);
			}else{
			whichChecked = checkedId;
			changeTab(this.personal);
			rightpress.setVisibility(View.GONE);
			title.setText(R.string.personal);
			}
			break;
		}
	}
	//page传递数据用的
	public Intent setBundle(Map<String, Object> param) {
		// Uses the intent field, so each caller assigns intent first; the returned intent is that
		// same object.
		return setBundle(intent, param);
	}
	
	public Intent setBundle(Intent i, Map<String, Object> param) {
		// BundleParam converts the map into a serializable value, which is stored in a Bundle
		// under a fixed key and attached as a single extra.
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.zalveno.sdfy.serializable",
				new BundleParam().convert(param));
		i.putExtra("com.zalveno.sdfy.bundle", bundle);
		return i;
	}

	private void initView() {
		this.whichChecked = R.id.index;//刚开始进入选择的索引fragment
		RelativeLayout title_view = (RelativeLayout) findViewById(R.id.title_view);
		// onTouch returns true, so every touch on the title bar is consumed there.
		title_view.setOnTouchListener(this);
		this.tab_group = (RadioGroup) this.findViewById(R.id.TabGroup);
		this.title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.index);
		this.rightpress = (TextView) this.findViewById(R.id.rightpress);
		rightpress.setVisibility(View.GONE);
		rightpress.setOnClickListener(this);

		this.back = (TextView) this.findViewById(R.id.back_font);
		back.setVisibility(View.GONE);

		this.backmenu = (ImageButton) this.findViewById(R.id.back_index);
		backmenu.setVisibility(View.VISIBLE);
		// The back slot is reused as the menu opener: the back text is hidden and this image
		// button calls showMenu in onClick.
		backmenu.setImageDrawable(getResources().getDrawable(R.drawable.set_selector));
		backmenu.setOnClickListener(this);

	}

	private void setListener() {
		this.tab_group.setOnCheckedChangeListener(this);
	}

	private void initFragmnet() {
		// Each fragment is created once and reused by changeTab on every switch, so a tab keeps
		// its instance across switches.
		this.index = new IndexFragment();
		this.answer = new CommunicationFragment();
		this.personal = new PersonalFragment();
		this.tool = new ToolFragment();
	}

	/**
	 * commitAllowingStateLoss lets a switch run after state has been saved. onActivityResult is
	 * called before onResume, where a plain commit would throw IllegalStateException.
	 */
	private void changeTab(Fragment f) {
		this.fm
		.beginTransaction()
		.replace(R.id.TabContent, f)
		.setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
		.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_index:
			getSlidingMenu().showMenu();
			break;
		case R.id.rightpress:
			String text = rightpress.getText().toString();
			// The check means the button only acts while it shows the ask text, which is set only
			// on the answer tab.
			if(getString(R.string.ask).equals(text)){
				if(getcApp().isLogin()){
					// When Tools.isOverTime reports the current time in milliseconds as over its
					// limit, the user is sent to login without a result instead of to the question
					// screen.
					if(!Tools.isOverTime(new Date().getTime(), this)){
						intent = new Intent(this,AskQuestionActivity.class);
						param.put(
								"com.zalveno.sdfy.common.model.constant.classType",
								TabActivity.class);
						RedirectActivity.goForResult(TabActivity.this,
						 setBundle(param), Constant.QUESTION_REQUESTCODE);
					}else{
						intent = new Intent(this, LoginActivity.class);
						param.put(
								"com.zalveno.sdfy.common.model.constant.classType",
								TabActivity.class);
						RedirectActivity.go(this, setBundle(param));
					}
				}else{
					intent = new Intent(this, LoginActivity.class);
					param.put(
							"com.zalveno.sdfy.common.model.constant.classType",
							TabActivity.class);
					RedirectActivity.go(this, setBundle(param));
				}
			}
			
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; every other key goes to the superclass result.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.count++;
			if (this.count == 1) {
				ToastTool.show(this, "再按一次退出");
				// Any earlier timer is cancelled so only one pending reset exists.
				if (this.timer != null) {
					this.timer.cancel();
				}
				this.timer = new Timer();
				// Back is always consumed here, so the activity never finishes through the default
				// back handling. The first press arms a 2000 ms timer that resets count on the
				// UI thread; only a second press inside that window reaches count == 2 and
				// clears the application.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								count = 0;
							}
						});
					}
				}, 2000);
			}
			// Example: a press at 0 ms makes count 1 and arms the reset, and a press at 1500 ms
			// makes count 2 and exits. If the second press comes at 2500 ms, count has already
			// been reset, so it only becomes 1 again.
			if (this.count == 2) {
				System.err.println(cApp.getmList());
				getcApp().setRun(false);
				getcApp().clear();
			}

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the pending reset from running on a destroyed activity.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
			count = 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checking personal fires onCheckedChanged, which shows the personal fragment only if
		// isLogin now reports true.
		if(requestCode == Constant.LOGIN_REQUESTCODE && resultCode == RESULT_OK){
			//点击登录后，进入个人中心点
			((RadioButton)tab_group.findViewById(R.id.personal)).setChecked(true);
		}else if(requestCode == Constant.QUESTION_REQUESTCODE && resultCode == RESULT_OK){
			//点击登录后，进入求助点
			((RadioButton)tab_group.findViewById(R.id.answer)).setChecked(true);
			// A fresh CommunicationFragment built with newInstance(true) replaces the cached
			// answer fragment that the re-check just showed.
			changeTab(CommunicationFragment.newInstance(true));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		// The left menu is rebuilt on every resume, not only in onCreate.
		setBehindContentView();
		// Two separate checks are made: the application's login flag and the islogin value stored
		// in shared preferences.
		if(!getcApp().isLogin()){
			//没有登录的情况下，去点个人中心的，返回到首页
			if(((RadioButton)tab_group.findViewById(R.id.personal)).isChecked()){
				((RadioButton)tab_group.findViewById(R.id.index)).setChecked(true);
			}
		}
		if (getcApp().isRegister()){
			((RadioButton)tab_group.findViewById(R.id.personal)).setChecked(true);
			// The register flag is cleared so the personal tab is forced only on the first resume
			// after it is set.
			getcApp().setRegister(false);
		} else if(!SharedPreferencesTool.getSharedPreferences(TabActivity.this).getBoolean("com.zalveno.sdfy.common.model.constant.islogin", false)){
			//未登录时个人中心仍被选中，则退回到之前选中的页面
			if(((RadioButton)tab_group.findViewById(R.id.personal)).isChecked()){
				// whichChecked can itself be personal if that tab was shown before the logout, so
				// index is the fallback.
				if(whichChecked != R.id.personal){
					((RadioButton)tab_group.findViewById(whichChecked)).setChecked(true);
				}else{
					((RadioButton)tab_group.findViewById(R.id.index)).setChecked(true);
				}
				
			}
		} 
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	/**
	 * The receiver field stays null until this method runs, which is what unregisterBoardcast
	 * checks before unregistering.
	 */
	public void registerBoardcast() {
		receiver = new NetWorkBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(this.receiver, filter);
	}

	public void unregisterBoardcast() {
		if (this.receiver != null) {
			this.unregisterReceiver(this.receiver);
		}
	}

}
