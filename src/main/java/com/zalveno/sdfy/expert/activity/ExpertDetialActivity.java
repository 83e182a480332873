/*
 * Shows one expert's detail with two tabs: an introduction built from the tc and jl strings, and
 * the work times. The calling screen, held in classType, decides where the name comes from and how
 * the tabs are ordered. From ExpertActivity, selector_a is the introduction; from any other
 * caller, selector_a is the schedule. loadData requests the expert detail, and handleResult builds
 * both adapters and shows the one mapped to selector_a. index records which adapter is showing, 1
 * for the introduction and 2 for work times; onItemClick uses it to ignore introduction taps and
 * to route schedule taps to login or booking.
 */
package com.zalveno.sdfy.expert.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.common.util.PhoneService;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.expert.adapter.ExpertIntroduceAdapter;
import com.zalveno.sdfy.expert.adapter.WorkTimeAdapter;
import com.zalveno.sdfy.expert.model.Expert;
import com.zalveno.sdfy.expert.model.UrlParam;
import com.zalveno.sdfy.expert.model.WorkTime;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.register.model.ExpertDetail;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpertDetialActivity extends SuperActionBarActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    private RadioGroup selector;
    private RadioButton selector_a;
    private RadioButton selector_b;
    private ListView listview;
    private List<String> list;
    private List<WorkTime> workTimes;
    private ExpertIntroduceAdapter adapter_introduce;
    private WorkTimeAdapter adapter_worktime;
    private TextView expert_name;
    private ImageView expert_photo;
    private ExpertDetail section;
    private Expert expert;
    /**
     * 1 while the introduction adapter is bound, 2 while the work time adapter is; initView sets
     * it before any data arrives.
     */
    private int index = 0;

    @Override
    public int getLayoutId() {
        return R.layout.expert;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        View head = PhoneService.getLayoutInflaterService(this).inflate(
                R.layout.expert_head, listview, false);
        listview = (ListView) findViewById(R.id.customlistview);
        // The header is not selectable and shifts every data row down by one, which is why
        // onItemClick reads position - 1.
        listview.addHeaderView(head, null, false);
        listview.setOnItemClickListener(this);
        selector = (RadioGroup) findViewById(R.id.selector);
        selector_a = (RadioButton) findViewById(R.id.selector_a);
        selector_b = (RadioButton) findViewById(R.id.selector_b);
        expert_name = (TextView) head.findViewById(R.id.expert_name);
        expert_photo = (ImageView) head.findViewById(R.id.expert_photo);
        back.setOnClickListener(this);
        selector.setOnCheckedChangeListener(this);
        listview.setOnScrollListener(this);
        // Labels the two buttons for this caller; -1 is not 0, so setText checks the schedule
        // button.
        setText(-1, selector_a, selector_b);
        // Checking selector_a afterwards overrides the check made in setText, so the first tab
        // starts selected.
        selector_a.setChecked(true);
        initView();
        loadData();

    }

    /**
     * 根据不同的页面进入，初始化页面数据
     */
    private void initView() {
        // classType comes from the starting screen; from ExpertActivity the passed object is an
        // Expert, otherwise it is an ExpertDetail.
        if (classType == ExpertActivity.class) {
            index = 1;
            expert = (Expert) map.get("com.zalveno.sdfy.common.model.constant.key_1");
            title.setText(expert.getName());
            expert_name.setText(expert.getName());
        } else if (classType == TabActivity.class) {
            index = 2;
            section = (ExpertDetail) map.get("com.zalveno.sdfy.common.model.constant.key_1");
            title.setText(section.getName());
            expert_name.setText(section.getName());
        } else {// 寄号
            index = 2;
            section = (ExpertDetail) map.get("com.zalveno.sdfy.common.model.constant.key_1");
            title.setText(section.getDoctorName());
            expert_name.setText(section.getDoctorName());
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        UrlParam url = new UrlParam();
        // suda is added only when the stored login flag is true.
        if (SharedPreferencesTool.getSharedPreferences(ExpertDetialActivity.this).getBoolean("com.zalveno.sdfy.common.model.constant.islogin", false)) {
            url.setSuda(getcApp().getUser_2().getSuda());
        }
        if (classType == ExpertActivity.class) {
            url.setDoctorName(expert.getName());
            // The ExpertActivity path always sends branch 1; the other paths take the branch from
            // key_3.
            url.setBranch("1");
            httpTool = new HttpTool("https://api.example/v2/res/expertDetail", Tools.json(url).toMap());
            httpTool.get(handler);
        } else if (classType == TabActivity.class) {
            url.setAct("detail");
            url.setDoctorName(section.getName());
            // Concatenation turns the key_3 value into a string, so a missing entry is sent as the
            // text null.
            url.setBranch(map.get("com.zalveno.sdfy.common.model.constant.key_3") + "");
            httpTool = new HttpTool("https://api.example/v2/res/expertDetail", Tools.json(url).toMap());
            httpTool.get(handler);
        } else {
            url.setAct("detail");
            url.setDoctorName(section.getDoctorName());
            url.setBranch(map.get("com.zalveno.sdfy.common.model.constant.key_3") + "");
            httpTool = new HttpTool("https://api.example/v2/res/expertDetail", Tools.json(url).toMap());
            httpTool.get(handler);
        }
    }

    /**
     * 选中按钮事件
     *
     * @param id
     */
    public void setChecked(int id) {
        // Ids selector_a_1 and selector_a_2 check the first button; any other id checks
        // selector_b.
        switch (id) {
            case R.id.selector_a_1:
            case R.id.selector_a_2:
                selector_a.setChecked(true);
                break;
            default:
                selector_b.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab change rebinds the list through setAdapter; ids other than the two buttons do
        // nothing.
        switch (checkedId) {
            case R.id.selector_a:
                setAdapter(R.id.selector_a);
                break;
            case R.id.selector_b:
                setAdapter(R.id.selector_b);
                break;
        }
    }

    @Override
    public boolean handleResult(Object obj) {
        Expert expert = GsonTool.fromJson(obj.toString(), Expert.class);
        if (expert != null) {
            ImageLoader.getInstance().displayImage(
                    expert.getAvatar(),
                    expert_photo,
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.ic_avatar_expert)
                            .showImageForEmptyUri(R.drawable.ic_avatar_expert)
                            .showImageOnFail(R.drawable.ic_avatar_expert)
                            .cacheInMemory(true).cacheOnDisk(true)
                            .displayer(new RoundedBitmapDisplayer(90)).build(),
                    ImageLoaderTool.getAnimateFirstDisplayListener());
            list = new ArrayList<String>();
            // The introduction rows appear in this order, tc first and then jl.
            list.add(expert.getTc());
            list.add(expert.getJl());
            workTimes = expert.getWorkTime();
            // A missing or empty schedule is replaced by one WorkTime flagged empty, so the
            // schedule tab shows a row and onItemClick ignores taps on it.
            if (workTimes == null || workTimes.size() == 0) {
                workTimes = new ArrayList<WorkTime>();
                WorkTime workTime = new WorkTime();
                workTime.setEmpty(true);
                workTimes.add(workTime);
            }
            adapter_worktime = new WorkTimeAdapter(this,
                    workTimes);
            adapter_introduce = new ExpertIntroduceAdapter(this, list);
            // Shows whichever adapter setAdapter maps to selector_a for this caller, not
            // necessarily the introduction.
            setAdapter(R.id.selector_a);
        }
        return true;
    }

    /**
     * 绑定适配器
     *
     * @param id
     */
    public void setAdapter(int id) {
        // From ExpertActivity, selector_a and its _1/_2 variants map to the introduction (index 1)
        // and anything else to work times (index 2); for other callers the mapping is reversed.
        if (classType == ExpertActivity.class) {
            switch (id) {
                case R.id.selector_a:
                case R.id.selector_a_1:
                case R.id.selector_a_2:
                    listview.setAdapter(adapter_introduce);
                    index = 1;
                    break;
                default:
                    listview.setAdapter(adapter_worktime);
                    index = 2;
                    break;

            }
        } else {
            switch (id) {
                case R.id.selector_a:
                case R.id.selector_a_1:
                case R.id.selector_a_2:
                    listview.setAdapter(adapter_worktime);
                    index = 2;
                    break;
                default:
                    listview.setAdapter(adapter_introduce);
                    index = 1;
                    break;
            }
        }
    }

    /**
     * 选择框顯示
     *
     * @param i
     * @param txts
     */
    public void setText(int i, RadioButton... txts)// 0為第一個有值
    {
        // Labels follow the same mapping as setAdapter, so each button's text matches the content
        // it shows. An i of 0 checks the expert button in both branches, and any other value
        // checks the schedule button.
        if (classType == ExpertActivity.class) {
            txts[0].setText(R.string.expert);
            txts[1].setText(R.string.schedule);
            if (i == 0) {
                txts[0].setChecked(true);
            } else {
                txts[1].setChecked(true);
            }
        } else {
            txts[0].setText(R.string.schedule);
            txts[1].setText(R.string.expert);
            if (i == 0) {
                txts[1].setChecked(true);
            } else {
                txts[0].setChecked(true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // firstVisibleItem 0 is the header, so the selector shows only once the header has
        // scrolled off.
        if (firstVisibleItem > 0)
            selector.setVisibility(View.VISIBLE);
        else
            selector.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Ignores taps while the introduction is shown and taps on the empty placeholder row;
        // position - 1 skips the header.
        if (index == 1 || workTimes.get(position - 1).isEmpty()) {
            return;
        }
        // An expired session or a logged-out user goes to LoginActivity without a key_1 entry;
        // otherwise the schedule screen receives the tapped WorkTime.
        if (Tools.isOverTime(new Date().getTime(), ExpertDetialActivity.this)
                || !getcApp().isLogin()) {
            intent = new Intent(ExpertDetialActivity.this, LoginActivity.class);
        } else {
            intent = new Intent(ExpertDetialActivity.this,
                    ExpertScheduleActivity.class);
            param.put("com.zalveno.sdfy.common.model.constant.key_1", workTimes.get(position - 1));
        }
        // key_3 and this class as classType are forwarded on both paths.
        param.put("com.zalveno.sdfy.common.model.constant.key_3", map.get("com.zalveno.sdfy.common.model.constant.key_3"));
        param.put("com.zalveno.sdfy.common.model.constant.classType", ExpertDetialActivity.class);
        RedirectActivity.go(ExpertDetialActivity.this, setBundle(param));
    }
}
