/*
 * Single-hospital counterpart of the two-page chooser: createView finds one type fragment and one
 * name fragment, shows the progress dialog and requests the department list with act "list". The
 * superclass handler passes the reply to handleResult, which groups child departments by type
 * name, shows the types with the first selected, and fills the name list with that type's
 * children. A notes link in the action bar opens the registration notes screen.
 */
package com.zalveno.sdfy.register.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.register.adapter.DepartmentNameAdapter;
import com.zalveno.sdfy.register.adapter.DepartmentTypeAdapter;
import com.zalveno.sdfy.register.fragment.DepartmentNameFragment;
import com.zalveno.sdfy.register.fragment.DepartmentTypeFragment;
import com.zalveno.sdfy.register.model.CHildNode;
import com.zalveno.sdfy.register.model.DepartmentChoose;
import com.zalveno.sdfy.register.model.Expert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentChooseActivity extends SuperActionBarActivity
{
    private DepartmentTypeFragment    typeFragment;
    private DepartmentNameFragment    nameFragment;
    private FragmentManager           fm;
    private DepartmentTypeAdapter     typeAdapter;
    private DepartmentNameAdapter     nameAdapter;
    private BaseParam                 baseParam = new BaseParam();
    private List<String>              type;
    /**
     * Type name to its child departments, rebuilt on each reply; a repeated name keeps only its
     * last list.
     */
    private Map<String, List<CHildNode>> map;
    
    @Override
    public int getLayoutId()
    {
        return R.layout.departmentchoose;
    }
    
    @Override
    public void createView(int layoutId)
    {
        super.createView(layoutId);
        title.setText(R.string.departmentchoose);
        TextView note = (TextView)findViewById(R.id.rightpress);
        note.setVisibility(View.VISIBLE);
        note.setText(R.string.note_for_register);
        note.setOnClickListener(this);
        fm = this.getSupportFragmentManager();
        typeFragment = (DepartmentTypeFragment)fm.findFragmentById(R.id.department_type);
        nameFragment = (DepartmentNameFragment)fm.findFragmentById(R.id.department_name);
        pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
        loadData();
    }
    
    private void loadData()
    {
        baseParam.setAct("list");
        httpTool = new HttpTool("http://api.hospital.example/v2/res/list", baseParam.toMap());
        pb.getProgressDialog().show();
        httpTool.get(handler);
    }
    
    @Override
    public boolean handleResult(Object obj)
    {
        boolean flag = false;
        DepartmentChoose dc = GsonTool.fromJson(obj.toString(), DepartmentChoose.class);
        // Any reply that parses counts as success, even with no departments, in which case the
        // adapters are left unchanged.
        if (dc != null)
        {
            List<Expert> depts = dc.getExpert();
            if (depts != null && depts.size() > 0)
            {
                type = new ArrayList<String>();
                map = new HashMap<String, List<CHildNode>>();
                for (int i = 0; i < depts.size(); i++)
                {
                    Expert dept = depts.get(i);
                    type.add(dept.getTypeName());
                    map.put(dept.getTypeName(), dept.getChildNode());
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
                // The type fragment receives the map, the name adapter and the list that adapter
                // shows.
                typeFragment.initChild(map, nameAdapter,childNodes);
            }
            flag = true;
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
        super.onClick(v);
        // Acts only while the inherited isBack flag is false.
        if(!isBack)
        {
            switch (v.getId())
            {
                case R.id.rightpress:
                    intent = new Intent(this, RegisterAttentionActivity.class);
                    // Records this class under the classType key in the bundle passed to the notes
                    // screen.
                    param.put("com.zalveno.sdfy.common.model.constant.classType", DepartmentChooseActivity.class);
                    RedirectActivity.go(this, setBundle(param));
                    break;
            }
        }
    }
}
