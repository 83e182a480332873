/*
 * Lets the user type a service name and pick a service type, then opens ServiceResultActivity to
 * search with both. The type list comes from a string array resource and is shown on a wheel in a
 * bottom popup; the wheel listener records the pending choice, "sure" commits it to the type text
 * and to lastselected, and "cancel" turns the wheel back to the last committed index. On search,
 * the shown type text is matched by name against the ServiceType entries loaded from service.xml,
 * and the matching object travels to the result screen with the typed name.
 */
package com.zalveno.sdfy.serviceprice.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.PopupWindowTool;
import com.zalveno.sdfy.common.util.XMLTool;
import com.zalveno.sdfy.serviceprice.adapter.ServiceTypeAdapter;
import com.zalveno.sdfy.serviceprice.model.ServiceType;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * <p>服务查询</p>
 */
public class ServiceChooseActivity extends SuperActionBarActivity{
    private EditText service_name;
    private TextView service_type,cancel,sure;
    private Button service_search;
    private WheelView wv;
    /**
     * Type labels from resources; wheel positions index into this array and name[0] is the initial
     * choice, so the array must not be empty.
     */
    private String[] name; 
    private PopupWindow pw;
    private PopupWindowTool pt;
    private String selected;
    /**
     * selectedIndex follows the wheel as it turns; lastselected is the committed index that cancel
     * and reopening return to.
     */
    private int selectedIndex=0,lastselected=0; 
    /**
     * Entries from service.xml; the search button picks the one whose name equals the shown type
     * text.
     */
    private List<ServiceType> list;
    @Override
    public int getLayoutId() {
        return R.layout.servicechoose;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        title.setText(R.string.service_display);
        service_name=(EditText) findViewById(R.id.service_name);
        service_type=(TextView) findViewById(R.id.service_type);
        service_search=(Button) findViewById(R.id.service_search);
        
        service_type.setOnClickListener(this);
        service_search.setOnClickListener(this);
        
        name = getResources().getStringArray(R.array.service_type);
        
        //当前选项
        selected=name[0];
        service_type.setText(selected);
        
        // Must run after name is read, since the wheel adapter is built from it.
        initPopupWindow();
        list=XMLTool.toList(this, ServiceType.class,"service.xml");
    }

    private void initPopupWindow() {
        pt=new PopupWindowTool(this, true, R.layout.service_type);
        pw=pt.getPw();
        
        View view =pt.getPopupWindow();
        wv=(WheelView) view.findViewById(R.id.service_type_wv);
        
        wv.setWheelBackground(R.drawable.wheel_bg_holo);
        wv.setWheelForeground(R.drawable.wheel_val_holo);
        wv.setShadowColor(0xffffffff,0x00ffffff,0x00ffffff);
        
        wv.setViewAdapter(new ServiceTypeAdapter(this, name));
        wv.setCurrentItem(lastselected);
        
        wv.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the pending choice changes here; the type text on screen changes when
                // "sure" is pressed.
                selectedIndex = newValue;
                selected = name[newValue];
            }
        });
        cancel=(TextView) view.findViewById(R.id.cancel);
        sure=(TextView) view.findViewById(R.id.sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // isBack comes from the base class; when it is set the click is not handled here.
        if(isBack)
            return;
        switch (v.getId()) {
            // Closing without committing: the wheel returns to the committed index for the next
            // opening.
            case R.id.cancel:
                pw.dismiss();
                wv.setCurrentItem(lastselected);
                break;
            case R.id.sure:
                lastselected=selectedIndex;
                wv.setCurrentItem(lastselected);
                service_type.setText(selected);
                pw.dismiss();
                break;
            case R.id.service_type:
                // The keyboard is hidden first so it does not cover the popup shown at the bottom
                // of the root view.
                InputManagerTool.hideInputSoft(this, v);
                pw.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
                wv.setCurrentItem(lastselected);
                break;
            // Linear search by name: if the shown text equals the second entry's name, the loop
            // stops at i=1 and list.get(1) is sent. The labels come from the string array, so the
            // match depends on service.xml using the same names.
            case R.id.service_search:
                intent=new Intent(this, ServiceResultActivity.class);
                String txt=service_type.getText().toString().trim();
                int i=0;
                while(list!=null&&i<list.size()){
                    if(txt.equals(list.get(i).getName())){
                        break;
                    }
                    i++;
                }
                // ServiceResultActivity reads key_1 as the typed name and key_2 as the ServiceType
                // object.
                param.put("com.zalveno.sdfy.common.model.constant.key_1", service_name.getText().toString().trim());
                param.put("com.zalveno.sdfy.common.model.constant.key_2", list.get(i));
                param.put("com.zalveno.sdfy.common.model.constant.classType", ServiceChooseActivity.class);
                startActivity(setBundle(param));
                AnimationTool.enter(this);
            default:
                break;
        }
        
        
        
    }
}
