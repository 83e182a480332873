/*
 * Shows department choices for two hospitals in a two-page ViewPager kept in step with a
 * two-button RadioGroup. createView locates the four list fragments, builds the pages and starts
 * one encrypted request; the reply reaches handleResult through the superclass handler. Each entry
 * in the reply holds one hospital's departments grouped by type: entries whose hospital value is
 * "1" fill the right-hand type and name fragments, all others fill the left-hand pair. Each pair
 * shows the type names with the first one selected, next to the child departments of that first
 * type.
 */
package com.zalveno.sdfy.register.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.register.adapter.DepartmentNameAdapter;
import com.zalveno.sdfy.register.adapter.DepartmentTypeAdapter;
import com.zalveno.sdfy.register.fragment.DepartmentNameFragment;
import com.zalveno.sdfy.register.fragment.DepartmentNameRightFragment;
import com.zalveno.sdfy.register.fragment.DepartmentTypeFragment;
import com.zalveno.sdfy.register.fragment.DepartmentTypeRightFragment;
import com.zalveno.sdfy.register.model.CHildNode;
import com.zalveno.sdfy.register.model.DepartChoose;
import com.zalveno.sdfy.register.model.Expert;
import com.zalveno.sdfy.register.model.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartChooseActivity extends SuperActionBarActivity
{
    private DepartmentTypeFragment      typeFragment;
    private DepartmentNameFragment      nameFragment;
    private DepartmentTypeRightFragment typerightFragment;
    private DepartmentNameRightFragment namerightFragment;
    private FragmentManager             fm;
    private DepartmentTypeAdapter       typeAdapter;
    private DepartmentNameAdapter       nameAdapter;
    private BaseParam                   baseParam = new BaseParam();
    private List<String>                type;
    /**
     * Type name to its child departments; rebuilt for every reply entry, so after handleResult it
     * holds the last entry's data.
     */
    private Map<String, List<CHildNode>> map;
    private RadioGroup group;
    private RadioButton left;
    
    
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_departchoose;
    }
    
    
    
    ViewPager  viewPager;
    /**
     * The two page views, in the same order as rbs.
     */
    ArrayList<View> list=new  ArrayList<View>();
    /**
     * Radio button id for each page index; page i is shown when rbs[i] is checked and the other
     * way round.
     */
    private int[] rbs={R.id.erealeft,R.id.erearight};
    @Override
    public void createView(int layoutId)
    {
        super.createView(layoutId);
        title.setText(R.string.departmentchoose);
        TextView note = (TextView)findViewById(R.id.rightpress);
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        View view=LayoutInflater.from(this).inflate(R.layout.chooseviewpager_a, null);
        View otherview=LayoutInflater.from(this).inflate(R.layout.chooseviewpager_b, null);
        group=(RadioGroup)findViewById(R.id.ereagroup);
        fm = this.getSupportFragmentManager();
        typeFragment = (DepartmentTypeFragment)fm.findFragmentById(R.id.department_type);
        nameFragment = (DepartmentNameFragment)fm.findFragmentById(R.id.department_name);
        typerightFragment = (DepartmentTypeRightFragment)fm.findFragmentById(R.id.department_typeright);
        namerightFragment = (DepartmentNameRightFragment)fm.findFragmentById(R.id.department_nameright);
        note.setVisibility(View.VISIBLE);
        note.setText(R.string.note_for_register);
        note.setOnClickListener(this);
        
        //再添加到viewpage的适配去中
        list.add(view);
        list.add(otherview);
        // pb is inherited and must exist before loadData shows it.
        pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
        loadData();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, checking the left button and installing a new pager adapter and
        // new listeners each time.
        left=(RadioButton) group.findViewById(R.id.erealeft);
        left.setChecked(true);
        loadpager();
    }
    
    private void loadpager()
    {
        // The adapter hands out the same two views from list, so isViewFromObject compares by
        // identity and destroyItem only detaches a view for later reuse.
        viewPager.setAdapter(new PagerAdapter() {
            // 页卡个数
            @Override
            public int getCount()
            {
                return list.size();
            }
            // 是否来源于同一张页卡
            @Override
            public boolean isViewFromObject(View arg0, Object arg1)
            {
                return arg0 == arg1;
            }
            // 从container中移除position处的页卡
            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                ((ViewPager) container).removeView(list.get(position));
            }
            // 将position处的页卡添加到container中，并返回页卡
            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                ((ViewPager) container).addView(list.get(position));
                return list.get(position);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
                
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                
            }
            // Swiping checks the matching button, whose listener calls setCurrentItem with the
            // page already shown; the exchange stops there because neither the pager nor an
            // already checked button reports a repeat of its current state.
            @Override
            public void onPageSelected(int arg0) //arg0 is viewpager child index
            {
               ((RadioButton)group.findViewById(rbs[arg0])).setChecked(true);
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
        {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) 
            {
                // Maps the checked id back to its page index; an id not in rbs changes nothing.
                for(int i=0;i<rbs.length;i++)
                {
                    if(rbs[i]==arg1)
                    {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });
    }
    
    private void loadData()
    {
        // The map is built twice: first to serialize and encrypt it into the json field, then
        // again as the request parameters once that field is set.
        baseParam.setJson(Encrpt.encryptStr(GsonTool.toString(baseParam.toMap())));
        httpTool = new HttpTool("http://api.hospital.example/v2/res/list", baseParam.toMap());
        // Shown before the request is sent so progress is visible while it runs.
        pb.getProgressDialog().show();
        httpTool.get(handler);
    }
    
    @Override
    public boolean handleResult(Object obj)
    {
        // Returns true only for a reply that parses and carries the code "10000"; a failed parse
        // or any other code shows the nomore toast and returns false.
        boolean flag = false;
        DepartChoose dc = GsonTool.fromJson(obj.toString(), DepartChoose.class);
        if (dc != null && dc.getCode().equals("10000"))
        {
            flag = true;
            List<Json> jsons = dc.getJson();
            // An empty or missing entry list still counts as success but changes no view.
            if(jsons!=null&&jsons.size()>0)
            {
                for(int i=0;i<jsons.size();i++)
                {
                    Json entry = jsons.get(i);
                    String hospital = entry.getHospital();
                    List<Expert> depts = entry.getDepts();
                    // With several entries for the same side, each later one replaces the adapters
                    // the earlier one set.
                    if("1".equals(hospital))
                    {
                        map = new HashMap<String, List<CHildNode>>();
                        type = new ArrayList<String>();
                        // A repeated type name appears twice in type but keeps only its last child
                        // list in map.
                        for (int j = 0; depts != null && j < depts.size(); j++)
                        {
                            type.add(depts.get(j).getTypeName());
                            map.put(depts.get(j).getTypeName(), depts.get(j).getChildNode());
                        }
                        typeAdapter = new DepartmentTypeAdapter(this, type);
                        // 设置默认选中第一个
                        typeAdapter.setSelection(0);
                        typerightFragment.getCustomListView().setAdapter(typeAdapter);
                        // 设置二级列表的数据
                        List<CHildNode> childNodes = new ArrayList<CHildNode>();
                        // Copied into a fresh list so the name adapter does not share the list
                        // stored in map; e.g. for types [A, B], A is selected and the name list
                        // starts with A's children.
                        childNodes.addAll(map.get(type.get(0)));
                        nameAdapter = new DepartmentNameAdapter(this, childNodes);
                        namerightFragment.getCustomListView().setAdapter(nameAdapter);
                        // The right-hand type fragment receives the map together with the name
                        // adapter and the very list that adapter shows.
                        typerightFragment.initChild(map, nameAdapter,childNodes);
                    }
                    else
                    {
                        // Same steps as above, applied to the left-hand fragments.
                        map = new HashMap<String, List<CHildNode>>();
                        type = new ArrayList<String>();
                        for (int j = 0; depts != null && j < depts.size(); j++)
                        {
                            type.add(depts.get(j).getTypeName());
                            map.put(depts.get(j).getTypeName(), depts.get(j).getChildNode());
                        }
                        typeAdapter = new DepartmentTypeAdapter(this, type);
                        // 设置默认选中第一个
                        typeAdapter.setSelection(0);
                        typeFragment.getCustomListView().setAdapter(typeAdapter);
                        // 设置二级列表的数据
                        List<CHildNode> childNodes = new ArrayList<CHildNode>();
                        childNodes.addAll(map.get(type.get(0)));
                        nameAdapter = new DepartmentNameAdapter(this, childNodes);
                        nameFragment.getCustomListView().setAdapter(nameAdapter);
                        typeFragment.initChild(map, nameAdapter,childNodes);
                    }
                }
            }
        }
        else
        {
            ToastTool.show(this, R.string.nomore);
        }
        return flag;
    }
    
    @Override
    public void onClick(View v)
    {
        // The superclass handles the shared action bar clicks first.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.rightpress:
                intent = new Intent(this, RegisterAttentionActivity.class);
                // intent targets the notes screen; param records this class under the classType
                // key before RedirectActivity is called with the bundle built from it.
                param.put("com.zalveno.sdfy.common.model.constant.classType", DepartChooseActivity.class);
                RedirectActivity.go(this, setBundle(param));
                break;
        }
    }
}
